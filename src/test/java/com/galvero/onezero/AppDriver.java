/*
 * Test helper that resets static SDK and test-double state, launches the app through Console,
 * signs in, and reads back Unity messages, toasts, dialogs and log lines for assertions. Tests
 * call launch or loggedIn first. The reader methods only inspect what was already recorded.
 */
package com.galvero.onezero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;

import com.quicksdk.Payment;
import com.unity3d.player.UnityPlayer;
import com.velleto.CzUser;
import com.velleto.utils.LoadUtils;
import com.velleto.utils.http.HttpCallBack;
import com.velleto.view.DialogLogin;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

/** Launches the app as the start does, with the static state of an earlier test cleared. */
public class AppDriver {
    public static MainActivity launch(boolean granted) throws Exception {
        // Static fields are reset by name through reflection, so renaming one in LoadUtils or
        // DialogLogin breaks this at run time, not at compile time.
        for (String flag : new String[]{"isInitSDK", "isInitThirdPartSDK", "isInitFinish", "isCallLogin"}) {
            ReflectionHelpers.setStaticField(LoadUtils.class, flag, false);
        }
        // This flag starts true, unlike the four above.
        ReflectionHelpers.setStaticField(LoadUtils.class, "isFirstInitThirdSdk", true);
        ReflectionHelpers.setStaticField(DialogLogin.class, "lastClickTime", 0L);
        CzUser.setUid(null);
        UnityPlayer.messages.clear();
        Console.intents.clear();
        // Pay state in SdkServer and Payment is cleared too, so a payment from an earlier test
        // cannot carry over.
        SdkServer.defaultPay = false;
        Payment.setPaid(false);
        // Passing false leaves the phone-state and storage permissions ungranted.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Console.launch();
        return MainActivity.instance;
    }

    /** Launches with permissions granted, sets the callback class and signs in through the channel. */
    public static MainActivity loggedIn() throws Exception {
        MainActivity activity = launch(true);
        // The callback class must be set before ChannelLogin, so the login message is addressed to
        // Game.
        Console.step("setCallbackClass Game");
        Console.step("ChannelLogin");
        return activity;
    }

    public static String lastMessage() {
        // Returns null when no message was sent, and otherwise the most recent one.
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and later dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A server call's callback that does nothing with the answer (the app still toasts errors). */
    public static HttpCallBack quiet(Context context, boolean showDialog) {
        return new HttpCallBack(context, showDialog) {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailure(String code) {
            }
        };
    }

    /**
     * Returns true if any log line under the tag contains the text as a substring; an exact match
     * is not required.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
