/*
 * Acts as the launcher activity: it creates main's processBA, runs every module's process globals
 * once, and sets a BALayout as its content view before raising activity_create. Lifecycle
 * callbacks become B4A events. On the first create in a process, create starts the starter
 * service, and on every create it builds a b4xpagesmanager over this window. Resume lets the main
 * page handle the current intent, and pause forwards to the pages manager. The static endpoint and
 * key fields are filled by _process_globals and read from other classes.
 */
package com.ixtemex.grapaye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

/**
 * The launcher activity. It starts the Starter service, then hands its window to B4XPages, which
 * shows B4XMainPage. Its process globals are the app's settings.
 */
public class main extends Activity {
    /**
     * Set again on create and resume, so the static event subs below reach the fields of the
     * activity that is currently showing.
     */
    public static main mostCurrent;
    public static BA processBA;
    /**
     * Makes initializeProcessGlobals set each module's globals once per process, even though every
     * service's onCreate also calls it.
     */
    private static boolean processGlobalsRun = false;
    BA activityBA;
    BALayout layout;
    public static String _apiurl = "";
    public static String _apiauthorization = "";
    public static String _apiorigin = "";
    public static String _paymenturl = "";
    public static String _statusurl = "";
    public static String _apikey = "";
    public static String _appid = "";
    public static String _serverurl = "";
    public b4xpagesmanager _pm = null;

    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // This is read before the next line replaces processBA, which happens on every create. So
        // firstTime is true only for the first main created in this process.
        boolean firstTime = processBA == null;
        processBA = new BA(getApplicationContext(), null, null, "com.ixtemex.grapaye", "com.ixtemex.grapaye.main");
        processBA.loadHtSubs(main.class);
        initializeProcessGlobals();
        layout = new BALayout(this);
        setContentView(layout);
        activityBA = new BA(this, layout, processBA, "com.ixtemex.grapaye", "com.ixtemex.grapaye.main");
        // Shares the sub table, so events raised through the activity BA find the same methods as
        // those raised through processBA.
        activityBA.htSubs = processBA.htSubs;
        processBA.raiseEvent(null, "activity_create", firstTime);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return it, so the resume handler sees the
        // notification that reopened the activity, not the one that first launched it.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mostCurrent = this;
        processBA.raiseEvent(null, "activity_resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        processBA.raiseEvent(null, "activity_pause", isFinishing());
    }

    /** Runs the process globals of every module once per process. */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun)
            return;
        processGlobalsRun = true;
        try {
            main._process_globals();
            functions._process_globals();
            firebasemessaging._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String _process_globals() throws Exception {
        // The three outside services are reached at one address; it points at this machine's
        // stand-in server.
        String server = "http://127.0.0.1:8725";
        // Every endpoint is built from the one base string, so changing server moves them all. The
        // status URL ends with a slash so that a path segment can follow it.
        _apiurl = server + "/salary";
        _apiauthorization = "local-authorization";
        _apiorigin = server;
        _paymenturl = server + "/payment";
        _statusurl = server + "/status/";
        _apikey = "local-api-key";
        _appid = "local-app-id";
        _serverurl = server + "/app";
        return "";
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        if (_firsttime) {
            // Only the first create in the process starts the service, so a recreated activity
            // does not ask for it again.
            Common.StartService(processBA, starter.getObject());
        }
        // A new pages manager is built for each activity instance, because it is bound to this
        // instance's activityBA and layout.
        mostCurrent._pm = new b4xpagesmanager();
        mostCurrent._pm._initialize(mostCurrent.activityBA,
                AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(), mostCurrent.layout));
        return "";
    }

    public static String _activity_resume() throws Exception {
        // A notification tapped while the app was closed or in the background carries the page to show.
        b4xpages.GetMainPage(mostCurrent.activityBA).handleStartingIntent();
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // The userclosed flag is not passed on; the manager is told only that the activity paused.
        mostCurrent._pm._activity_pause();
        return "";
    }
}
