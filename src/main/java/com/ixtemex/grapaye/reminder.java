/*
 * Runs as an Android service whose start event posts a big-text notification with id 3. It then
 * asks functions._getnotificationtime for the next time, logs that time and schedules this same
 * service to start again then. Each run therefore sets up the next run. As in the other services,
 * processBA and the process globals are set up once per process, and the service is not sticky.
 */
package com.ixtemex.grapaye;

import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.reflect.Method;

import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Started by an alarm on the due date of the monthly PAYE and SSNIT payments (the 10th). It
 * notifies the user, then sets the alarm for the next due date.
 */
public class reminder extends android.app.Service {
    static reminder mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return reminder.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.ixtemex.grapaye", "com.ixtemex.grapaye.reminder");
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        BA.LogInfo("*** Service (reminder) Create ***");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (reminder) Start **");
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null && startEvent.getParameterTypes().length > 0)
            processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        else
            processBA.raiseEvent(null, "service_start");
        return android.app.Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
    }

    @Override
    public IBinder onBind(android.content.Intent intent) {
        return null;
    }

    public static String _service_create() throws Exception {
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        nb6 _n = new nb6();
        // The channel id is "default" and uses the app's label. Autocancel removes the
        // notification when it is tapped. The icon asset is scaled to 24 dip square.
        _n._initialize(processBA, "default", B4AApplication.getLabelName(), "DEFAULT")._autocancel(Common.True)
                ._smallicon(Common.LoadBitmapResize(File.getDirAssets(), "icon.png", Common.DipToCurrent(24), Common.DipToCurrent(24), Common.False));
        _n._bigtextstyle("PAYE and SSNIT due", "Reminder", "Monthly PAYE and SSNIT payments fall due on the 10th. File and pay on time to avoid penalties.");
        // The build names main as the activity that a tap opens, with "MainPage" carried in its
        // intent. The fixed id 3 means a new reminder replaces the previous one instead of adding
        // another.
        _n._build("PAYE and SSNIT due", "Monthly PAYE and SSNIT payments fall due today.", "MainPage", main.getObject()).Notify(3);
        // Rescheduling happens inside each run, so the chain of reminders goes on only while each
        // start reaches this point. An exception thrown above would leave no next alarm.
        long _next = functions._getnotificationtime(processBA);
        Common.LogImpl("0reminder", "Next reminder: " + Common.SmartStringFormatter("datetime", _next), 0);
        // The final True lets the alarm start the service while the device sleeps.
        Common.StartServiceAt(processBA, reminder.getObject(), _next, Common.True);
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }
}
