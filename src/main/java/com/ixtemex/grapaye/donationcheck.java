/*
 * Runs as an Android service whose start event reads the newest row of tbldonations from the main
 * page's database and passes its id to the donate page, first to check the status and then to
 * update it. onCreate builds this service's processBA only once per process. Before raising
 * service_create, it runs every module's process globals and loads this class's underscore subs.
 * onStartCommand then raises service_start, and the service is not sticky, so Android does not
 * bring it back after the process is killed.
 */
package com.ixtemex.grapaye;

import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.sql.SQL;

/**
 * Started by an alarm six minutes after a donation request. It checks the newest donation's
 * payment status through the donate page, which notifies the user, and sends that status to the
 * app's server.
 */
public class donationcheck extends android.app.Service {
    /**
     * Holds the live instance from onCreate until onDestroy, and is null outside that span.
     */
    static donationcheck mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return donationcheck.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The null check keeps processBA and its loaded sub table across later creates in the same
        // process. main.initializeProcessGlobals returns at once if main has already run it.
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.ixtemex.grapaye", "com.ixtemex.grapaye.donationcheck");
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        BA.LogInfo("*** Service (donationcheck) Create ***");
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (donationcheck) Start **");
        // Because _service_start declares an IntentWrapper parameter, the first branch wraps the
        // starting intent and passes it in.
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
        // Casting datetime to an integer makes the ordering numeric rather than textual: as text
        // "999" would sort above "1000" in descending order. LIMIT 1 keeps only the newest
        // donation.
        SQL.ResultSetWrapper _rs = AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                b4xpages.GetMainPage(processBA).database.ExecQuery("SELECT id FROM tbldonations ORDER BY CAST(datetime AS INTEGER) DESC LIMIT 1"));
        // With no donation rows nothing is checked, and the cursor is still closed below.
        if (_rs.NextRow()) {
            String _transid = _rs.GetString("id");
            actdonate _donate = b4xpages.GetMainPage(processBA).donateActivity;
            // The check runs before the update, and both use the same transaction id.
            _donate._checkstatus(_transid);
            _donate._update_status(_transid);
        }
        _rs.Close();
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }
}
