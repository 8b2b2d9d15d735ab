/*
 * Tests the donate page against the local server. The tests send a payment request, then check
 * what the server and tbldonations received and that an alarm is set 360000 ms ahead. They fire
 * that alarm to run donationcheck, then read notification 2 and the status record it sends. They
 * also check that refused phone numbers never reach the payment endpoint.
 */
package com.ixtemex.grapaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The donate page: payment request, records, and the status check six minutes later. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    private static String title() {
        return shadowOf(App.dialog()).getTitle().toString();
    }

    /** Donates 5 from an MTN number and waits until the app server has the record. */
    private static String donate(App app) throws Exception {
        app.tap("lblDonate2");
        app.type("txtPhone", "0241234567");
        // Counting records before the tap makes the wait end at the first new record, even when
        // earlier tests left records on the shared server.
        int records = App.server().records().size();
        app.tap("btnDonate");
        App.await(() -> App.server().records().size() > records);
        Map<String, String> form = App.server().records().get(records);
        assertEquals("gra_donate", form.get("jid"));
        // The returned transaction id is the one that later status records and tbldonations rows
        // must match.
        return form.get("transid");
    }

    @Test
    public void donationRequestIsSentAndRecorded() throws Exception {
        App.server();
        App app = App.start();
        app.tap("lblDonate2");
        SeekBar slider = (SeekBar) ((android.view.ViewGroup) app.view("seekAmt")).getChildAt(0);
        // Each DPAD key moves the slider one step, which changes the button's amount by 1: from 5
        // to 6 and back to 5.
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("DONATE \u00a26", app.text("btnDonate"));
        slider.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("DONATE \u00a25", app.text("btnDonate"));
        long before = System.currentTimeMillis();
        String transid = donate(app);
        JSONObject sent = new JSONObject(last(App.server().paymentRequests()));
        assertEquals(5, sent.getInt("amount"));
        assertEquals("MTN", sent.getString("paymentoption"));
        // The local number 0241234567 is sent with its leading 0 replaced by 233, and its 024
        // prefix is reported as MTN.
        assertEquals("233241234567", sent.getString("walletnumber"));
        assertEquals("Processing", title());
        try (Cursor c = App.page().database.ExecQuery("SELECT * FROM tbldonations")) {
            assertTrue(c.moveToFirst());
            assertEquals(transid, c.getString(0));
            assertEquals("233241234567", c.getString(1));
            assertEquals("5", c.getString(2));
        }
        AlarmManager am = App.app().getSystemService(AlarmManager.class);
        long at = shadowOf(am).getNextScheduledAlarm().getTriggerAtMs();
        // The trigger time must lie 360000 ms after a moment inside the donate call, bounded by
        // the clock before and after that call.
        assertTrue(at >= before + 360000 && at <= System.currentTimeMillis() + 360000);
        app.tap("lblClose");
        assertTrue(app.view("btnCalculate").isShown());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void statusCheckNotifiesAndReportsTheStatus() throws Exception {
        App.server();
        App app = App.start();
        String transid = donate(app);
        App.answer(AlertDialog.BUTTON_POSITIVE);
        int records = App.server().records().size();
        App.fireAlarm(donationcheck.class);
        // The first check finds no payment, so the notification reads No approval. A status record
        // with the same transid must also arrive.
        App.await(() -> App.notification(2) != null && App.server().records().size() > records);
        Notification n = App.notification(2);
        assertEquals("No approval", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(anywheresoftware.b4a.keywords.Common.DipToCurrent(24), n.getSmallIcon().getBitmap().getWidth());
        Map<String, String> status = App.server().records().get(records);
        assertEquals("gra_donate_status", status.get("jid"));
        assertEquals(transid, status.get("transid"));
        // After the server marks the payment as paid, a second alarm updates the same notification
        // id 2.
        App.server().markPaid(transid);
        App.fireAlarm(donationcheck.class);
        App.await(() -> "Donations Succesful".equals(App.notification(2).extras.getString(Notification.EXTRA_TITLE)));
        // The donate page is opened first, so tapping the notification must bring back the
        // calculator view.
        app.tap("lblDonate2");
        app.open(App.notification(2));
        assertTrue(app.view("btnCalculate").isShown());
    }

    @Test
    public void numbersThatCannotDonate() throws Exception {
        App.server();
        App app = App.start();
        app.tap("lblDonate2");
        int requests = App.server().paymentRequests().size();
        // Each case pairs a number with the message of the dialog it must raise: an empty field,
        // two refused networks, an unknown prefix and a number that is too short.
        String[][] cases = {{"", "Please enter Your Phone Number"}, {"0231234567", "Number NOT Suppored (Glo and Expresso)"},
                {"0281234567", "Number NOT Suppored (Glo and Expresso)"}, {"0991234567", "Number is not supported"},
                {"02", "Number is not supported"}};
        for (String[] c : cases) {
            app.type("txtPhone", c[0]);
            app.tap("btnDonate");
            assertEquals(c[0], c[1], App.dialogMessage());
            App.answer(AlertDialog.BUTTON_POSITIVE);
        }
        // None of the refused numbers produced a payment request.
        assertEquals(requests, App.server().paymentRequests().size());
        // Calling _senddonation directly with an amount of 0 skips the form checks, and the
        // failure dialog is expected.
        App.page().donateActivity._senddonation(0, "MTN", "233241234567");
        App.await(() -> App.dialog().isShowing() && App.dialogMessage().startsWith("Sorry, processing failed"));
        App.answer(AlertDialog.BUTTON_POSITIVE);
        String gateway = main._paymenturl;
        // Port 1 refuses the connection, so the same failure message is expected. The finally
        // block restores the shared static field.
        main._paymenturl = "http://127.0.0.1:1/payment";
        try {
            App.page().donateActivity._senddonation(5, "MTN", "233241234567");
            App.await(() -> App.dialog().isShowing() && App.dialogMessage().startsWith("Sorry, processing failed"));
        } finally {
            main._paymenturl = gateway;
        }
    }
}
