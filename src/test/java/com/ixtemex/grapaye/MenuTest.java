/*
 * Drives the app's side menu through the App helper under Robolectric and checks what each row
 * does: the intent it starts, the dialog it raises or the page it opens. Each test starts a fresh
 * app, then opens rows with menu, which first opens the drawer when needed. Started intents are
 * taken off the activity's shadow queue, by opened or directly, so each check sees only what was
 * started since the one before. The rates test also reads the stored bands from the database,
 * tying the edit page, the saved row and the computed tax together.
 */
package com.ixtemex.grapaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The side menu, the edit-rates page and the notices page, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Opens the drawer when it is closed, then taps the menu row. */
    private static void menu(App app, String label) {
        if (!app.view("scvLeft").isShown())
            app.tap("lblDrawer");
        // Holds whether the drawer was already open or was just opened by the tap.
        assertTrue(app.view("scvLeft").isShown());
        app.tap(label);
    }

    private static String opened(App app) {
        // getNextStartedActivity removes the intent it returns, so the next call sees only later
        // starts; null means nothing was started since.
        Intent i = shadowOf(app.activity).getNextStartedActivity();
        // Joins action and data into one string, such as the VIEW action, a space, then the URL,
        // so one assertion checks both.
        return i == null ? null : i.getAction() + " " + i.getDataString();
    }

    private static String title() {
        return shadowOf(App.dialog()).getTitle().toString();
    }

    @Test
    public void menuRowsDoTheirActions() throws Exception {
        App app = App.start();
        // Each row holds the menu label, the panel the highlight should move to, and the URL its
        // VIEW intent must carry.
        String[][] links = {{"lblVerifyTin", "pnlVerify", "https://gra.gov.gh/online-tools/verify-tin/"},
                {"lblFileReturns", "pnlFileReturns", "https://taxpayersportal.com/auth"},
                {"lblLinkTin", "pnlTinLink", "https://myid.gra.gov.gh/"},
                {"lblSsnitPortal", "pnlSsnitPort", "https://info.ssnit.org.gh/Pages/index.aspx#"}};
        for (String[] l : links) {
            menu(app, l[0]);
            // The highlight panel is moved onto the tapped row's panel, so equal tops mark that
            // row as selected.
            assertEquals(app.view(l[1]).getTop(), app.view("pnlHighlight").getTop());
            assertEquals(Intent.ACTION_VIEW + " " + l[2], opened(app));
        }
        menu(app, "lblPayPaye");
        assertEquals("Information", title());
        // The neutral button closes the dialog without opening the payment page, so nothing was
        // started.
        App.answer(AlertDialog.BUTTON_NEUTRAL);
        assertNull(opened(app));
        // The dialog is raised again because the neutral answer closed it.
        menu(app, "lblPayPaye");
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW + " https://www.ghana.gov.gh/gra/pay-on-account/?mda_application_srvrtid=156aed7c85", opened(app));
        menu(app, "lblShare");
        // Share goes through a chooser, so the intent that carries the text is wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // This typed getParcelableExtra overload exists only from API 33.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("text/plain", sent.getType());
        // Only the end of the text is checked: it must carry the app's store details id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixtemex.grapaye"));
        menu(app, "lblAboutUs");
        assertEquals("About App", title());
        menu(app, "lblSsnitGhana");
        assertEquals("Link SSNIT to Ghana Card", title());
        assertTrue(App.dialogMessage().startsWith("Dial *711*9#"));
    }

    @Test
    public void menuPagesAndDonateEntries() throws Exception {
        App app = App.start();
        menu(app, "lblRateEdit");
        // The rates row moves the highlight like the link rows, opens the edit page and closes the
        // drawer.
        assertEquals(app.view("pnlEditRate").getTop(), app.view("pnlHighlight").getTop());
        assertTrue(app.view("edtFirstCi").isShown());
        assertFalse(app.view("scvLeft").isShown());
        // Back returns to the main page so that the drawer can be opened again for the notices
        // row.
        app.tap("lblBack");
        menu(app, "lblNotifications");
        assertTrue(app.view("lblTitle").isShown());
        assertFalse(app.view("scvLeft").isShown());
        // The click is sent through lblTitle's parent so that the notices page's own lblBack is
        // clicked, not another view with the same id, such as the one tapped on the rates page.
        View notices = (View) app.view("lblTitle").getParent();
        notices.findViewById(app.activity.getResources().getIdentifier("lblBack", "id", "com.ixtemex.grapaye")).performClick();
        // The click bypasses app.tap, so queued work is run here before the drawer is used again.
        App.idle();
        // Donate opens from three places, the menu row, imgDonate and lblDonate2, with lblClose
        // shutting the page between them.
        menu(app, "lblDonate");
        assertTrue(app.view("btnDonate").isShown());
        app.tap("lblClose");
        app.tap("imgDonate");
        assertTrue(app.view("btnDonate").isShown());
        app.tap("lblClose");
        app.tap("lblDonate2");
        assertTrue(app.view("btnDonate").isShown());
    }

    /** Email and the store page fall back when no app can take them. */
    @Test
    public void emailAndStoreFallBack() throws Exception {
        App app = App.start();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // matches, so the app's no-handler paths run; at this point nothing is installed.
        shadowOf(App.app()).checkActivities(true);
        menu(app, "lblEmail");
        // No mail app is installed yet, so the email row shows its fallback text instead of
        // starting anything.
        assertTrue(app.shows("No email application found"));
        // Only an https viewer is installed, so the Rate Us row must end in the https store page.
        install(new ComponentName("web.app", "web.app.Browse"), Intent.ACTION_VIEW, "https");
        menu(app, "lblRateUs");
        assertEquals(app.view("pnlRate").getTop(), app.view("pnlHighlight").getTop());
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.ixtemex.grapaye", opened(app));
        // Once a mailto handler is installed, the email row starts its SENDTO intent.
        install(new ComponentName("mail.app", "mail.app.Compose"), Intent.ACTION_SENDTO, "mailto");
        menu(app, "lblEmail");
        Intent email = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("mailto:info@company.example", email.getDataString());
        assertEquals("Feedback: GRA PAYE 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Registers an activity that answers action on scheme, so that resolution succeeds while
     * checkActivities is on.
     */
    private static void install(ComponentName activity, String action, String scheme) throws Exception {
        shadowOf(App.app().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter f = new IntentFilter(action);
        f.addDataScheme(scheme);
        // Implicit intents passed to startActivity resolve only to filters with CATEGORY_DEFAULT,
        // so without it the activity would not be found.
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(App.app().getPackageManager()).addIntentFilterForActivity(activity, f);
    }

    private static String rates() {
        // Row id 2 holds the current bands, one per column from 1 to 6, each as the page's Ci and
        // Ra values joined by a colon (365 and 0 give 365:0). The try block closes the cursor.
        try (Cursor c = App.page().database.ExecQuery("SELECT * FROM tblrates WHERE id = 2")) {
            c.moveToFirst();
            StringBuilder b = new StringBuilder();
            // Puts a comma after every band but the sixth, giving 365:0,110:5,…,20000:30.
            for (int i = 1; i <= 6; i++)
                b.append(c.getString(i)).append(i < 6 ? "," : "");
            return b.toString();
        }
    }

    @Test
    public void ratesPageEditsAndResetsTheBands() throws Exception {
        App app = App.start();
        menu(app, "lblRateEdit");
        // These are the defaults shown before any edit.
        assertEquals("365", app.text("edtFirstCi"));
        assertEquals("0", app.text("edtFirstRa"));
        assertEquals("17.5", app.text("edtFourthRa"));
        assertEquals("20000", app.text("edtSixthCi"));
        app.type("edtFirstCi", "400");
        app.tap("btnUpdateRa");
        assertEquals("VAT Rates Updated Succesfully", App.dialogMessage());
        // Only the first band changed, and the edit is saved to the database, not just kept on the
        // page.
        assertEquals("400:0,110:5,130:10,3000:17.5,16395:25,20000:30", rates());
        app.tap("lblBack");
        app.type("edtBasicIncome", "1000");
        app.tap("btnCalculate");
        // The tax label is read only after App.later(800), so the result is not checked the moment
        // the button is tapped.
        App.later(800);
        // The expected figure fits taxable pay of 945, which is 1000 less 5.5%: nothing on 400,
        // 5.5 on 110, 13 on 130 and 17.5% of the remaining 305, or 53.375, for 71.875, shown as
        // 71.88.
        assertEquals("GH\u00a2 71.88", app.text("lblTax"));
        menu(app, "lblRateEdit");
        app.type("edtFirstRa", "5");
        app.tap("btnUpdateRa");
        // This update raises a dialog, which is accepted with the positive button.
        App.answer(AlertDialog.BUTTON_POSITIVE);
        app.tap("lblBack");
        app.tap("btnCalculate");
        App.later(800);
        // A 5% first band adds 5% of its 400, which is 20, giving 91.875, shown as 91.88.
        assertEquals("a taxed first band counts in full below the top", "GH\u00a2 91.88", app.text("lblTax"));
        app.type("edtBasicIncome", "100");
        app.tap("btnCalculate");
        App.later(800);
        // At 100 the taxable 94.5 lies inside the first band, and 5% of it is 4.725, shown as
        // 4.73.
        assertEquals("and in part inside it", "GH\u00a2 4.73", app.text("lblTax"));
        menu(app, "lblRateEdit");
        app.tap("lblReset");
        // Declining the reset keeps the edited value.
        App.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("400", app.text("edtFirstCi"));
        app.tap("lblReset");
        assertEquals("Restore Default", title());
        // Accepting restores the defaults on the page and in row 2 and shows a toast.
        App.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("365", app.text("edtFirstCi"));
        assertEquals("365:0,110:5,130:10,3000:17.5,16395:25,20000:30", rates());
        assertEquals("Tax Rates restored to Default", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticesPageShowsTheStoredNotice() throws Exception {
        App app = App.start();
        menu(app, "lblNotifications");
        assertEquals("No Notice", app.text("lblTitle"));
        assertEquals("No Notifications yet", app.text("lblBody"));
        // The body label must have a positive height, and the panel must be 30 dip taller than it.
        int label = app.view("lblBody").getLayoutParams().height;
        assertTrue(label > 0);
        // DipToCurrent converts 30 dip to pixels at the test screen's density.
        assertEquals(label + anywheresoftware.b4a.keywords.Common.DipToCurrent(30), app.view("pnlBody").getLayoutParams().height);
        app.tap("lblBack");
        assertTrue(app.view("btnCalculate").isShown());
    }
}
