/*
 * Exercises the shared library pieces on a plain Robolectric Activity: the outlined text view, the
 * web chrome client's native dialogs and progress handling, the bridge's default handler, the
 * once-a-day activity page flag, and the input and time helpers. Dialog tests share click(), which
 * idles the main looper around each button press. The once-a-day test passes timestamps as strings
 * of seconds, and today plus 60 or plus 86400 marks the same day or the next.
 */
package com.velleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.velleto.tools.CZTimeUtils;
import com.velleto.tools.RegexCheck;
import com.velleto.utils.StoreUtils;
import com.velleto.utils.StrokeTextView;
import com.velleto.utils.web.DefaultHandler;
import com.velleto.utils.web.MyWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Test
    public void strokeTextViewDrawsOutlinedTextInTheGivenFont() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is measured at exactly 200 by 60 and drawn into a bitmap of that size, so
        // drawing the outlined text with the set font must not throw.
        StrokeTextView view = new StrokeTextView(activity);
        view.setText("一零");
        StrokeTextView.setFontFace(view, activity);
        assertNotNull(view.getTypeface());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 60);
        view.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
        assertEquals(200, view.getMeasuredWidth());
    }

    @Test
    public void pageDialogsBecomeNativeDialogsWhoseButtonsAnswerThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The web view starts invisible so that onProgressChanged can be seen making it visible.
        MyWebChromeClient client = new MyWebChromeClient(activity);
        WebView web = new WebView(activity);
        web.setVisibility(View.INVISIBLE);
        final List<String> answers = new ArrayList<>();
        // Every page dialog reports to this one receiver, which records confirm or cancel in
        // order.
        JsResult.ResultReceiver receiver = result -> answers.add(result.getResult() ? "confirm" : "cancel");
        assertTrue(client.onJsConfirm(web, "http://page", "sure?", new JsResult(receiver)));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The native dialog uses the page URL as its title.
        assertEquals("http://page", shadowOf(confirm).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(client.onJsAlert(web, "http://page", "alert!", new JsResult(receiver)));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(client.onJsPrompt(web, "http://page", "name?", "x", new JsPromptResult(receiver)));
        click(DialogInterface.BUTTON_POSITIVE);
        JsResult leave = new JsResult(receiver);
        assertTrue(client.onJsBeforeUnload(web, "http://page", "leave?", leave));
        // The before-unload dialog shows the page's message as its body.
        assertEquals("leave?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Confirm, alert and prompt each answered confirm through their positive button.
        assertEquals(List.of("confirm", "confirm", "confirm"), answers);
        // the back key cancels the page's dialog
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Backing out of the before-unload dialog cancels the page's result and does not confirm
        // it.
        assertTrue(shadowOf(leave).wasCancelled());
        client.onProgressChanged(web, 50);
        // At 50 percent the view stays hidden, and it is shown only at 100.
        assertEquals(View.INVISIBLE, web.getVisibility());
        client.onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());

        final String[] answer = {null};
        // The default handler ignores the data sent and answers with a fixed string.
        new DefaultHandler().handler("ping", data -> answer[0] = data);
        assertEquals("DefaultHandler response data", answer[0]);
    }

    private static void click(int button) {
        // Idling first lets the shown dialog settle, and idling after runs the click's posted work
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityPageShowsOnceADayAfterItIsClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String today = "1797000000";
        // With no state stored, the activity page shows.
        assertTrue(StoreUtils.getActivityPay(activity, today));
        StoreUtils.setActivityRecharge(activity, false, today);
        // Once the page is closed, 60 seconds later falls on the same day, so it stays hidden.
        assertFalse(StoreUtils.getActivityPay(activity, String.valueOf(1797000000 + 60)));
        // 86400 seconds later is the next day, so the page shows again.
        assertTrue(StoreUtils.getActivityPay(activity, String.valueOf(1797000000 + 86400)));
        // Setting the flag to true shows the page even on the day it was closed.
        StoreUtils.setActivityRecharge(activity, true, today);
        assertTrue(StoreUtils.getActivityPay(activity, today));
    }

    @Test
    public void inputChecksAcceptMainlandPhonesAndIdNumbersWithTheirCheckDigit() {
        // A valid phone is 11 digits starting with 13, so a 12 prefix or 10 digits fail.
        assertTrue(RegexCheck.isPhoneNumber("13800138000"));
        assertFalse(RegexCheck.isPhoneNumber("12800138000"));
        assertFalse(RegexCheck.isPhoneNumber("1380013800"));
        // An 18-character id passes with either case of X as the check digit; a wrong check digit,
        // the date 0230 or 17 characters fail.
        assertTrue(RegexCheck.isLegalId("11010119900307002X"));
        assertTrue(RegexCheck.isLegalId("11010119900307002x"));
        assertFalse(RegexCheck.isLegalId("110101199003070021"));
        assertFalse(RegexCheck.isLegalId("110101199002300029"));
        assertFalse(RegexCheck.isLegalId("11010119900307002"));
        // Only the first 11 characters are compared, the date and a space, so the time-of-day part
        // is not checked.
        assertEquals("2026-12-12 ", CZTimeUtils.stampToDate("1797105600").substring(0, 11));
    }
}
