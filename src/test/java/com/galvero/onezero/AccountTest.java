/*
 * Robolectric tests of account flows as the game sees them: channel login, rejection by the
 * server, logout and relaunch, role reports, token refresh, and server errors. Each test starts
 * through AppDriver, drives the app with Console steps, and checks the resulting Unity messages,
 * stored user data, toasts and log lines.
 */
package com.galvero.onezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.unity3d.player.UnityPlayer;
import com.velleto.CzUser;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.utils.http.HttpUtil;
import com.velleto.utils.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Role fields for savePlayerInfo. Zone 1 named S1 and role r1 named Hero reappear in the
     * channel's create-role log.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"zoneId\":\"1\",\"zoneName\":\"S1\"}";

    @Test
    public void channelLoginGivesTheGameUidAndAuthorization() throws Exception {
        // The device id saved at launch must survive login unchanged.
        String deviceId = StoreUtils.getKeyDevicesUid(AppDriver.launch(true));
        MainActivity activity = AppDriver.loggedIn();
        assertEquals(deviceId, StoreUtils.getKeyDevicesUid(activity));
        String uid = StoreUtils.getUid(activity);
        assertFalse(uid.isEmpty());
        // The target name Game comes from setCallbackClass in AppDriver.loggedIn.
        assertEquals("UnitySendMessage Game ChannelAccountLogin {\"uid\":\"" + uid + "\",\"Authorization\":\""
                + StoreUtils.getAccessToken(activity) + "\"}", AppDriver.lastMessage());
    }

    @Test
    public void loginTheServerRefusesDoesNotReachTheGame() throws Exception {
        AppDriver.loggedIn();
        // Clearing the messages first means any message that appears now would have come from the
        // rejected login.
        UnityPlayer.messages.clear();
        // Reads QuickSDK's private loginNotifier by reflection to deliver a channel login for a
        // user that the server is expected to refuse.
        LoginNotifier notifier = ReflectionHelpers.getField(QuickSDK.getInstance(), "loginNotifier");
        notifier.onSuccess(new UserInfo("other", "", "other"));
        Console.runUntilIdle();
        assertEquals("渠道登录校验失败", AppDriver.lastToast());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void channelLogoutClearsUserAndRelaunchesTheApp() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        Console.step("ChannelLogOut");
        // Logout empties the stored uid and replaces MainActivity.instance with a freshly launched
        // activity.
        assertEquals("", StoreUtils.getUid(activity));
        assertTrue(AppDriver.logged("QuickSDK", "logout"));
        assertNotSame(activity, MainActivity.instance);
        assertTrue(Console.current instanceof MainActivity);
    }

    @Test
    public void roleReportReachesServerAndChannelAsCreateOnlyForCreaterole() throws Exception {
        AppDriver.loggedIn();
        Console.step("setDebuggable true");
        Console.step("savePlayerInfo " + ROLE + " createrole");
        assertTrue(AppDriver.logged("QuickSDK", "create role {serverID=1, serverName=S1, gameRoleName=Hero, gameRoleID=r1"));
        // once for the channel SDK, once for the server's answer
        assertEquals(2, countRoleSuccesses());
        Console.step("savePlayerInfo " + ROLE + " enterServer");
        assertTrue(AppDriver.logged("QuickSDK", "update role"));
        // enterServer logs an update rather than a create, and again adds two successes.
        assertEquals(4, countRoleSuccesses());
        Console.step("savePlayerInfo {\"roleId\":\"\",\"roleName\":\"x\",\"roleLevel\":\"1\",\"zoneId\":\"1\",\"zoneName\":\"S1\"} other");
        // An empty role id with the type "other" adds only one success.
        assertEquals(5, countRoleSuccesses());
    }

    /**
     * Counts the log lines tagged "GuildC:" that contain "更新成功".
     */
    private static int countRoleSuccesses() {
        int count = 0;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("GuildC:")) {
            count += item.msg.contains("更新成功") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void expiredTokenIsRefreshedAndTheGameGetsTheNewOne() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        String oldToken = StoreUtils.getAccessToken(activity);
        expireToken(activity);
        // Clears the logs so the check below sees only what the role report triggered.
        ShadowLog.clear();
        Console.step("savePlayerInfo " + ROLE + " enterServer");
        // refreshed, not signed in again through the channel
        assertFalse(AppDriver.logged("QuickSDK", "login"));
        // The refreshed token must be stored, held by CzUser, and sent to the game in the latest
        // Unity message.
        String newToken = StoreUtils.getAccessToken(activity);
        assertNotEquals(oldToken, newToken);
        assertEquals(newToken, CzUser.getToken());
        assertTrue(AppDriver.lastMessage().contains("\"Authorization\":\"" + newToken + "\""));
    }

    @Test
    public void expiredTokenWithoutRefreshTokenLogsOut() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        expireToken(activity);
        // Removing refresh_token from the user_info preferences leaves no way to refresh, so the
        // role report must end in logout and relaunch.
        activity.getSharedPreferences("user_info", 0).edit().remove("refresh_token").commit();
        Console.step("savePlayerInfo " + ROLE + " enterServer");
        assertEquals("", StoreUtils.getUid(activity));
        assertNotSame(activity, MainActivity.instance);
    }

    @Test
    public void aServerErrorReachesTheCallerAsAFailure() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        final String[] failure = {null};
        // An unknown path must turn into onFailure with the generic network message.
        HttpUtil.post("api/no-such-path", false, new RequestParams(), new HttpCallBack(activity, false) {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }
        });
        Console.runUntilIdle();
        assertEquals("网络连接失败，请稍后重试", failure[0]);
    }

    /** The server forgets a token once it is told the user logged out. */
    private static void expireToken(MainActivity activity) throws Exception {
        // Logs the user out on the server with a quiet callback and no dialog. The server then no
        // longer accepts the token, while the app still holds it.
        com.velleto.utils.http.ApiRequest.roleExitOrLogout(StoreUtils.getUid(activity), "x", AppDriver.quiet(activity, false));
        Console.runUntilIdle();
    }
}
