/*
 * Starts the app once and checks what a first launch leaves behind: the five tabs and the main
 * page, the created database at version 4, the closed drawer and its 13 texts, the version label,
 * the reminder alarm and the ads.
 */
package com.ixtemex.grapaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The app as main starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainOpensTheMainPage() throws Exception {
        App app = App.start();
        assertEquals(Arrays.asList("Quick", "Detailed", "VAT", "SSNIT", "History"), App.texts(app.view("ASTabMenu1")));
        assertTrue(app.view("btnCalculate").isShown());
        assertFalse(app.view("lblCompute").isShown());
        assertTrue(File.Exists(File.getDirInternal(), "paye.sqlite3"));
        assertEquals("4", App.page().database.ExecQuerySingleResult("SELECT version FROM DBVersion"));
        assertFalse(app.view("scvLeft").isShown());
        app.tap("lblDrawer");
        assertEquals(13, App.texts(app.view("scvLeft")).size());
        assertEquals("Ver 1.0", app.text("lblVersionNum"));
        long due = functions._getnotificationtime(null);
        // The next scheduled alarm must be the due date that functions computes for the current
        // clock.
        assertEquals(due, shadowOf(App.app().getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(app.shows("Ad"));
        // The interstitial becomes ready only when its posted load runs, so this also requires
        // that start-up let posted work run.
        assertTrue(App.page().interstitialAd.getReady());
    }
}
