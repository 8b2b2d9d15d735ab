/*
 * Runs as an Android service that main starts on the first activity create in a process. Its only
 * work is to queue, on create, a call to SubscribeToTopics in firebasemessaging. Like the other
 * services, it builds its processBA and runs every module's process globals once per process,
 * forwards start and destroy as events, and is not sticky.
 */
package com.ixtemex.grapaye;

import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.reflect.Method;

/**
 * The service that starts first, when the app starts. It subscribes firebasemessaging to its
 * topics.
 */
public class starter extends android.app.Service {
    static starter mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "com.ixtemex.grapaye", "com.ixtemex.grapaye.starter");
            main.initializeProcessGlobals();
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        BA.LogInfo("*** Service (starter) Create ***");
        // service_create is raised on every create, so the subscription call is queued again
        // whenever this service is recreated.
        processBA.raiseEvent(null, "service_create");
    }

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        BA.LogInfo("** Service (starter) Start **");
        // _service_start takes the intent, so the intent is wrapped before the event is raised,
        // although this sub ignores it.
        Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null && startEvent.getParameterTypes().length > 0)
            processBA.raiseEvent(null, "service_start", ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA));
        else
            processBA.raiseEvent(null, "service_start");
        // Because the service is not sticky, once it is killed it is not recreated until something
        // starts it again.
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
        // Push notices are sent to the "general" topic.
        anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA, firebasemessaging.getObject(), "SubscribeToTopics");
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        return "";
    }

    public static String _service_destroy() throws Exception {
        return "";
    }
}
