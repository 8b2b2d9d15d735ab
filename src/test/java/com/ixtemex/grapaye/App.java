package com.ixtemex.grapaye;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The phone's part: starts the app as a fresh process and drives its views. Tests that reach the
 * outside services start the local stand-in server first (server()).
 */
final class App {
    private static StandInServer server;
    final ActivityController<main> controller;
    final main activity;

    static StandInServer server() {
        if (server == null) {
            try {
                main._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            server = StandInServer.start(URI.create(main._apiurl).getPort());
        }
        return server;
    }

    private App(Intent intent) throws Exception {
        dalvik.system.CloseGuard.setEnabled(false);
        for (Class<?> c : new Class<?>[] {main.class, firebasemessaging.class, starter.class, donationcheck.class, reminder.class})
            c.getField("processBA").set(null, null);
        Field run = main.class.getDeclaredField("processGlobalsRun");
        run.setAccessible(true);
        run.set(null, false);
        controller = Robolectric.buildActivity(main.class, intent).setup();
        activity = controller.get();
        runStartedServices();
        idle();
    }

    static App start() throws Exception {
        return new App(null);
    }

    static App start(Intent intent) throws Exception {
        return new App(intent);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts each service that was asked for, as the phone would. */
    static void runStartedServices() throws Exception {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null)
            startService(i);
    }

    @SuppressWarnings("unchecked")
    static void startService(Intent i) throws Exception {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
        Robolectric.buildService(cls, i).create().startCommand(0, 1);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper run until the condition holds (replies come from other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs the service that the next due alarm starts, as the phone does when it fires. */
    static void fireAlarm(Class<?> service) throws Exception {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a
                : shadowOf(app().getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(service.getName())) {
                startService(i);
                return;
            }
        }
        throw new AssertionError("no alarm for " + service);
    }

    static android.app.Notification notification(int id) {
        return shadowOf(app().getSystemService(android.app.NotificationManager.class)).getNotification(id);
    }

    /** Taps a notification: the phone hands its intent to the activity it names. */
    void open(android.app.Notification n) {
        controller.pause();
        controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        controller.resume();
        idle();
    }

    static b4xmainpage page() {
        return b4xpages.GetMainPage(null);
    }

    View view(String id) {
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        View v = activity.findViewById(res);
        if (v == null)
            throw new AssertionError("no view " + id);
        return v;
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A plain EditText, or the one inside a custom text field. */
    EditText entry(String id) {
        View v = view(id);
        while (!(v instanceof EditText))
            v = ((ViewGroup) v).getChildAt(0);
        return (EditText) v;
    }

    void type(String id, String text) {
        entry(id).setText(text);
        idle();
    }

    /** Taps a view, or the control inside a custom view's placeholder. */
    void tap(String id) {
        View v = view(id);
        while (!v.hasOnClickListeners() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0)
            v = ((ViewGroup) v).getChildAt(0);
        v.performClick();
        idle();
    }

    /** Taps item i of a custom strip (tab menu, segmented bar), whose row is its first child. */
    void tapItem(String id, int i) {
        ((ViewGroup) ((ViewGroup) view(id)).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    /** Whether a shown view on screen reads the text (labels, messages over the page). */
    boolean shows(String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The texts of every shown TextView under v. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (!v.isShown())
            return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
