package com.galvero.onezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.telrezo.cqyx.R;
import com.velleto.CzManager;
import com.velleto.CzUser;
import com.velleto.tools.CZProgressDialog;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.http.ApiRequest;
import com.velleto.view.DialogAccountBind;
import com.velleto.view.DialogExit;
import com.velleto.view.DialogLogin;
import com.velleto.view.DialogNameVerify;
import com.velleto.view.DialogRegister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void exitDialogCancelStaysAndExitTellsServerAndEnds() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        Console.step("back");
        assertTrue(AppDriver.topDialog() instanceof DialogExit);
        Console.step("click bt_exit_cancel");
        assertNull(AppDriver.topDialog());
        assertFalse(activity.isFinishing());
        final boolean[] followedUp = {false};
        new DialogExit(activity, false, () -> followedUp[0] = true).show();
        Console.step("click bt_exit_cancel");
        assertTrue(followedUp[0]);
        Console.step("exit");
        Console.step("click bt_exit_exit");
        // the activity ends once the server has recorded the exit
        assertTrue(activity.isFinishing());
    }

    @Test
    public void realNameVerifyChecksFieldsAndTimesOutMinors() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        CzManager.showRealNameVerfyUI(activity);
        Console.runUntilIdle();
        assertTrue(AppDriver.topDialog() instanceof DialogNameVerify);
        Console.step("click btn_verify_submit");
        assertEquals("姓名不能为空", AppDriver.lastToast());
        Console.step("type et_verify_name 张三");
        Console.step("click btn_verify_submit");
        assertEquals("身份证号码不能为空", AppDriver.lastToast());
        Console.step("type et_verify_card 110101201506150012");
        Console.step("click btn_verify_submit");
        assertEquals("身份证号码不正确，请检查", AppDriver.lastToast());
        Console.step("type et_verify_card 110101201506150013");
        Console.step("click btn_verify_submit");
        assertNull(AppDriver.topDialog());
        assertEquals(CzUser.SEX_MAN, CzUser.getSex());
        assertTrue(CzUser.getAge() < 18);
        Console.step("wait 3601");
        assertTrue(AppDriver.topDialog() instanceof DialogExit);
        assertEquals("好好学习，天天向上，你的游戏时长已到，请注意休息",
                ((TextView) AppDriver.topDialog().findViewById(R.id.cz_dialog_title)).getText().toString());
    }

    @Test
    public void realNameInfoOfAnUnverifiedUserShowsTheDialog() throws Exception {
        MainActivity activity = AppDriver.loggedIn();
        CzManager.getRealNameVerfyInfo(activity);
        Console.runUntilIdle();
        assertTrue(AppDriver.topDialog() instanceof DialogNameVerify);
    }

    @Test
    public void loginDialogChecksFieldsAndLogsInWithRememberedAccountAndHistory() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        // Sets the callback class whose name appears in the login message checked below.
        Console.step("setCallbackClass Game");
        ApiRequest.requesRegister("player1", "pw1", AppDriver.quiet(activity, false));
        Console.runUntilIdle();
        showLogin(activity);
        Console.step("click btn_login");
        assertEquals("请输入账号", AppDriver.lastToast());
        Console.step("type et_user_name player1");
        Console.step("click btn_login");
        assertEquals("请输入密码", AppDriver.lastToast());
        Console.step("type et_user_password wrong");
        Console.step("click btn_login");
        assertEquals("账号或密码错误", AppDriver.lastToast());
        Console.step("type et_user_password pw1");
        Console.step("click btn_login");
        assertNull(AppDriver.topDialog());
        assertTrue(AppDriver.lastMessage().startsWith("UnitySendMessage Game ChannelAccountLogin {\"uid\":\"" + StoreUtils.getUid(activity)));

        Dialog again = showLogin(activity);
        assertEquals("player1", text(again, R.id.et_user_name));
        assertEquals("pw1", text(again, R.id.et_user_password));
        Console.step("click iv_down");
        ListPopupWindow history = ReflectionHelpers.getField(again, "dialogAccountPopupWindow");
        assertTrue(history.isShowing());
        assertEquals("player1", history.getListView().getAdapter().getItem(0));
    }

    @Test
    public void passwordEyeShowsAndHidesThePassword() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        Dialog login = showLogin(activity);
        EditText password = login.findViewById(R.id.et_user_password);
        Console.step("click iv_password_state");
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        Console.step("click iv_password_state");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void guestLoginRegistersARandomAccountAndRefusesFastTaps() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        Dialog login = showLogin(activity);
        Console.step("click btn_anonymity_login");
        String account = text(login, R.id.et_user_name);
        assertTrue(account.matches("[0-9a-z]{8}"));
        assertTrue(text(login, R.id.et_user_password).matches("[0-9]{6}"));
        Console.step("click btn_anonymity_login");
        assertEquals("点击太快，请稍后再试", AppDriver.lastToast());
        assertEquals(account, text(login, R.id.et_user_name));
        // the guest account exists on the server now
        ApiRequest.requesRegister(account, "x", AppDriver.quiet(activity, false));
        Console.runUntilIdle();
        assertEquals("账号已存在", AppDriver.lastToast());
    }

    @Test
    public void loginLinksOpenRegisterPhoneAndPasswordRetrieval() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        showLogin(activity);
        Console.step("click tv_go_register");
        assertTrue(AppDriver.topDialog() instanceof DialogRegister);
        Console.step("click bt_go_login");
        assertNull(AppDriver.topDialog());
        showLogin(activity);
        Console.step("click btn_login_bind");
        assertTrue(AppDriver.topDialog() instanceof DialogAccountBind);
        assertEquals("手机注册", text(AppDriver.topDialog(), R.id.tv_register_title));
        showLogin(activity);
        Console.step("click tv_retrieve_password");
        assertEquals("找回密码", text(AppDriver.topDialog(), R.id.tv_register_title));
    }

    @Test
    public void registerDialogChecksFieldsRegistersAndLogsIn() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        Console.step("setCallbackClass Game");
        new DialogRegister(activity).show();
        Console.step("click btn_submit");
        assertEquals("账号不能为空", AppDriver.lastToast());
        Console.step("type et_user_name newbie");
        Console.step("click btn_submit");
        assertEquals("密码不能为空", AppDriver.lastToast());
        Console.step("type et_user_password pw2");
        Console.step("click btn_submit");
        assertNull(AppDriver.topDialog());
        assertTrue(AppDriver.lastMessage().startsWith("UnitySendMessage Game ChannelAccountLogin"));
        assertEquals("newbie", StoreUtils.getDefaultUserName(activity));

        new DialogRegister(activity).show();
        Console.step("type et_user_name newbie&2");
        Console.step("type et_user_password pw2");
        Console.step("click btn_submit");
        assertEquals("注册成功", AppDriver.lastToast());
    }

    @Test
    public void phoneRegisterAndPasswordResetCheckTheirFieldsAndTheCode() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        Console.step("setCallbackClass Game");
        new DialogAccountBind(activity, true).show();
        Console.step("type et_user_name 1380013");
        Console.step("click bt_vc");
        assertEquals("手机号码输入有误", AppDriver.lastToast());
        Console.step("click btn_submit");
        assertEquals("输入的手机格式有误", AppDriver.lastToast());
        Console.step("type et_user_name 13800138000");
        Console.step("click btn_submit");
        assertEquals("密码不能为空", AppDriver.lastToast());
        Console.step("type et_user_password pw3");
        Console.step("click btn_submit");
        assertEquals("验证码不能为空", AppDriver.lastToast());
        Console.step("type et_user_vc " + sendCode());
        Console.step("click btn_submit");
        assertNull(AppDriver.topDialog());
        assertTrue(AppDriver.lastMessage().startsWith("UnitySendMessage Game ChannelAccountLogin"));

        new DialogAccountBind(activity, false).show();
        Console.step("type et_user_name 13800138000");
        Console.step("type et_user_password pw4");
        Console.step("type et_user_vc 000000x");
        Console.step("click btn_submit");
        assertEquals("验证码错误", AppDriver.lastToast());
        Console.step("type et_user_vc " + sendCode());
        Console.step("click btn_submit");
        assertEquals("找回密码成功", AppDriver.lastToast());
    }

    @Test
    public void progressDialogShowsWhileACallRuns() throws Exception {
        MainActivity activity = AppDriver.launch(true);
        // The progress dialog is already showing before the looper runs and is gone once
        // runUntilIdle sees the call finish.
        ApiRequest.sendPhoneVc("13800138000", AppDriver.quiet(activity, true));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CZProgressDialog && progress.isShowing());
        Console.runUntilIdle();
        assertFalse(progress.isShowing());
    }

    /** Taps "get code" on the dialog on top and reads the code the server printed. */
    private static String sendCode() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output goes to a UTF-8 buffer only for the click and is restored in finally,
        // even when the step throws. Whatever runUntilIdle prints lands in the buffer too.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Console.step("click bt_vc");
        } finally {
            System.setOut(out);
        }
        assertEquals("手机验证码发送成功", AppDriver.lastToast());
        // The code is the digit run after the first "SMS to <digits>: " in what was printed.
        Matcher code = Pattern.compile("SMS to \\d+: (\\d+)").matcher(printed.toString("UTF-8"));
        assertTrue(code.find());
        return code.group(1);
    }

    private static Dialog showLogin(MainActivity activity) throws Exception {
        // Built with a no-op runnable; the looper is run after show so setup work the dialog posts
        // is done before views are read.
        DialogLogin login = new DialogLogin(activity, () -> { });
        login.show();
        Console.runUntilIdle();
        return login;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
