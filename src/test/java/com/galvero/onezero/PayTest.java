/*
 * Drives the pay command through the app's text console under Robolectric and checks what the game
 * hears back. The first test launches the app without a login, and the others start from a
 * logged-in state. Each test sends a console command, usually the same PAY line, then reads the
 * last toast, the last Unity message, the log, the top dialog or the order table. The cases
 * covered are paying before login, the channel billing route, the server's default SDK pay page,
 * and stored orders that are resent until they are gone.
 */
package com.galvero.onezero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quicksdk.Payment;
import com.velleto.utils.SQLite.SqLiteDBUtils;
import com.velleto.utils.http.RequestParams;
import com.velleto.view.DialogPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The token after "pay" (p1) is the id echoed back in payFailed and paySuccess. The JSON's
     * productId, productName and price "6.00" reappear in the channel order log as "gem6 Gems x1
     * 6.0".
     */
    private static final String PAY = "pay p1 gem 6 sign base {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
            + "\"zoneId\":\"1\",\"zoneName\":\"S1\",\"price\":\"6.00\",\"productId\":\"gem6\",\"productName\":\"Gems\","
            + "\"productDesc\":\"60gems\"} op1";

    @Test
    public void payBeforeLoginAsksToLogInAndStartsTheLogin() throws Exception {
        AppDriver.launch(true);
        Console.step("setCallbackClass Game");
        Console.step(PAY);
        // With no account signed in, the pay command shows a toast instead of starting a payment.
        assertEquals("请先登陆游戏", AppDriver.lastToast());
        // Only the prefix is checked, so this asserts just that the game was told to run
        // ChannelAccountLogin.
        assertTrue(AppDriver.lastMessage().startsWith("UnitySendMessage Game ChannelAccountLogin"));
    }

    @Test
    public void channelRouteIsUnpaidUnlessBillingSaysPaid() throws Exception {
        AppDriver.loggedIn();
        Console.step(PAY);
        // The order the channel receives carries an id starting with CZ, not the p1 from the
        // command.
        assertTrue(AppDriver.logged("QuickSDK", "pay order CZ"));
        // The channel's order text is goodsID, goodsName, "x" + count and amount as a double, so
        // price "6.00" prints as 6.0.
        assertTrue(AppDriver.logged("QuickSDK", " gem6 Gems x1 6.0 ext "));
        // Billing answers unpaid unless setPaid(true) was called, and the failure reaches the game
        // under p1.
        assertEquals("UnitySendMessage Game payFailed p1", AppDriver.lastMessage());

        // The flag is static on Payment, so the next PAY command on the same route succeeds.
        Payment.setPaid(true);
        Console.step(PAY);
        assertEquals("UnitySendMessage Game paySuccess p1", AppDriver.lastMessage());
    }

    @Test
    public void serverDefaultRouteShowsTheSdkPayPageAndClosingIsAFailedPay() throws Exception {
        AppDriver.loggedIn();
        // This static switch makes the server choose the SDK's own pay page over the channel
        // billing.
        SdkServer.defaultPay = true;
        Console.step(PAY);
        assertTrue(AppDriver.topDialog() instanceof DialogPay);
        Console.step("click iv_pay_close");
        // Closing the pay page dismisses it and reports the payment to the game as failed.
        assertEquals(null, AppDriver.topDialog());
        assertEquals("UnitySendMessage Game payFailed p1", AppDriver.lastMessage());
    }

    @Test
    public void unconfirmedOrdersAreResentEachMinuteUntilTheServerConfirms() throws Exception {
        AppDriver.loggedIn();
        for (String order : new String[]{"o1", "o2"}) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("purchaseData", "data-" + order);
            params.addBodyParameter("dataSignature", "sig");
            params.addBodyParameter("order", order);
            params.addBodyParameter("orderAmount", "6.00");
            // Each call stores one row in order_table, so two orders leave two rows.
            SqLiteDBUtils.insertData(params, "11");
        }
        assertEquals(2, orderRows());
        // After each 61-second wait one row is gone, so 2 rows become 1 and then 0.
        Console.step("wait 61");
        assertEquals(1, orderRows());
        Console.step("wait 61");
        assertEquals(0, orderRows());
    }

    private static int orderRows() {
        // The count is read straight from the database field that SqLiteDBUtils holds, fetched by
        // reflection.
        SQLiteDatabase db = ReflectionHelpers.getStaticField(SqLiteDBUtils.class, "mSqLiteDatabase");
        try (Cursor cursor = db.rawQuery("select count(*) from order_table", null)) {
            // A cursor starts before its first row, and count(*) always yields exactly one row, so
            // moving to it is required before getInt.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
