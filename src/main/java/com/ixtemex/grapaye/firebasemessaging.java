/*
 * Runs as an Android service that turns incoming Firebase messages into a stored notice and a
 * status-bar notification. The nested receiver restarts the service with the received intent
 * attached. onCreate builds the process-wide BA once and raises service_create, and onStartCommand
 * sends control to handleStart, which raises service_start with the wrapped intent. _service_start
 * gives that intent to the message wrapper, whose "fm" prefix routes arrivals to
 * _fm_messagearrived, then yields once before leaving automatic foreground mode. The static fields
 * and mostCurrent are shared by these steps, so the handlers need a created service instance.
 */
package com.ixtemex.grapaye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.FirebaseNotificationsService;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.reflect.Method;

public class firebasemessaging extends  android.app.Service{
	/**
	 * Set in onCreate and cleared in onDestroy; _fm_messagearrived and the resumable start sub
	 * dereference it, so they only work while an instance exists.
	 */
	static firebasemessaging mostCurrent;
	/**
	 * Forwards the broadcast to the service rather than handling it here, so all message handling
	 * runs through the service's BA.
	 */
	public static class firebasemessaging_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (firebasemessaging) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, firebasemessaging.class);
            // The original intent rides along under the internal extra key only when one was
            // delivered; handleStart later unpacks it through handleStartIntent.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
        }

    }
    /**
     * Static and created only once per process in onCreate, so it outlives a destroyed instance
     * and is reused when the service is created again.
     */
    public static BA processBA;
	/**
	 * Created uninitialized in _process_globals and initialized with the "fm" event prefix in
	 * _service_create; HandleIntent and SubscribeToTopic both rely on that order.
	 */
	public static FirebaseNotificationsService.FirebaseMessageWrapper _messagewrapper = null;
	public static CanvasWrapper.BitmapWrapper _icon = null;
    private ServiceHelper _service;
    public Common __c = null;
	public dateutils _dateutils = null;
	public com.ixtemex.grapaye.main _main = null;
	public com.ixtemex.grapaye.donationcheck _donationcheck = null;
	public com.ixtemex.grapaye.functions _functions = null;
	public com.ixtemex.grapaye.starter _starter = null;
	public com.ixtemex.grapaye.reminder _reminder = null;
	public com.ixtemex.grapaye.b4xpages _b4xpages = null;
	public com.ixtemex.grapaye.b4xcollections _b4xcollections = null;
	public com.ixtemex.grapaye.dbutils _dbutils = null;
	public com.ixtemex.grapaye.httputils2service _httputils2service = null;
	public com.ixtemex.grapaye.xuiviewsutils _xuiviewsutils = null;
public static Class<?> getObject() {
		return firebasemessaging.class;
	}
    @Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		// Guards one-time process setup; later service instances skip straight to wiring the new
		// instance into the existing BA.
		if (processBA == null) {
            processBA = new BA(this, null, null, "com.ixtemex.grapaye", "com.ixtemex.grapaye.firebasemessaging");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Process globals are initialized through the main class found by reflection; any
                // failure is rethrown unchecked, so service creation stops here.
                Class<?> cl = Class.forName(BA.applicationContext.getPackageName() + ".main");
                cl.getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Fills processBA.htSubs, which handleStart searches for the service_start method.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "com.ixtemex.grapaye.firebasemessaging", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
		// When this returns false, service_create is not raised here; the deferred runnable in
		// onStartCommand raises it just before the first start.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (firebasemessaging) Create ***");
            processBA.raiseEvent(null, "service_create");
		}
        processBA.runHook("oncreate", this, null);
	}

		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Old-style start callback, routed into the same start path with zero flags and id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper accepts the runnable, start handling goes through it; otherwise a runnable
    	// is queued that first raises the skipped service_create and then handles the start.
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }
        }))
			;
		else {
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (firebasemessaging) Create **");
                    processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Tells Android not to recreate the service on its own after the process is killed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (firebasemessaging) Start **");
    	Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// The start handler is raised with the wrapped intent only if its Java method declares
    		// a parameter; otherwise it is raised with none.
    		if (startEvent.getParameterTypes().length > 0) {
    			IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
		BA.LogInfo("** Service (firebasemessaging) Destroy **");
		// The destroy event is raised before service and mostCurrent are cleared, so the handler
		// can still reach the live instance.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public IBinder onBind(android.content.Intent intent) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}
public static String  _process_globals() throws Exception{
_messagewrapper = new FirebaseNotificationsService.FirebaseMessageWrapper();
_icon = new CanvasWrapper.BitmapWrapper();
return "";
}
public static String  _service_create() throws Exception{
_messagewrapper.Initialize(processBA,"fm");
// Loads a 24 dip square bitmap from assets once per service creation; the last argument is False,
// so the aspect ratio is not kept.
_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(File.getDirAssets(),"icon.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(24),anywheresoftware.b4a.keywords.Common.DipToCurrent(24),anywheresoftware.b4a.keywords.Common.False);
 //the notices file always holds the latest notice; seed it on first run
if (File.Exists(File.getDirInternal(),"notices")==anywheresoftware.b4a.keywords.Common.False) { 
File.WriteMap(File.getDirInternal(),"notices",anywheresoftware.b4a.keywords.Common.createMap(new Object[]{"title","No Notice","body","No Notifications yet"}));
 };
return "";
}
public static String  _fm_messagearrived(FirebaseNotificationsService.RemoteMessageWrapper _msg) throws Exception{
String _title = "";
String _body = "";
nb6 _notification = null;
_title = BA.ObjectToString(_msg.GetData().Get("title"));
_body = BA.ObjectToString(_msg.GetData().Get("body"));
// Overwrites the notices map on every message, so only the most recent title and body are kept.
File.WriteMap(File.getDirInternal(),"notices",anywheresoftware.b4a.keywords.Common.createMap(new Object[]{"title",_title,"body",_body}));
anywheresoftware.b4a.keywords.Common.LogImpl("05308425","fILE wRITTEN",0);
_notification = new nb6();
_notification._initialize(processBA,"default",B4AApplication.getLabelName(),"DEFAULT")._smallicon(_icon);
_notification._bigtextstyle(_title,"Notification",_body);
// The fixed notification id 1 makes each new message replace the previous notification instead of
// stacking. mostCurrent must be non-null here.
_notification._build(_title,_body,"nID",mostCurrent._main.getObject()).Notify(1);
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}

public static void  _service_start(IntentWrapper _startingintent) throws Exception{
ResumableSub_Service_Start rsub = new ResumableSub_Service_Start(null,_startingintent);
rsub.resume(processBA, null);
}
public static class ResumableSub_Service_Start extends BA.ResumableSub {
public ResumableSub_Service_Start(com.ixtemex.grapaye.firebasemessaging parent,IntentWrapper _startingintent) {
this.parent = parent;
this._startingintent = _startingintent;
}
com.ixtemex.grapaye.firebasemessaging parent;
IntentWrapper _startingintent;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
// State flow: 0 goes to 1; 1 goes to 3 only if the start intent is initialized, else to 6; 3 hands
// the intent to the wrapper and goes to 6; 6 sleeps and is resumed in 7, which leaves automatic
// foreground mode.
switch (state) {
case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 6;
if (_startingintent.IsInitialized()) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 6;
_messagewrapper.HandleIntent(_startingintent.getObject());
if (true) break;

case 6:
this.state = -1;
// Sleep returns control to the message loop here; the framework later calls resume again, and
// state 7 picks up from that point.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,0);
this.state = 7;
return;
case 7:
this.state = -1;
mostCurrent._service.StopAutomaticForeground();
if (true) break;
}
}
}
}
public static String  _subscribetotopics() throws Exception{
// Needs _messagewrapper to have been initialized by _service_create first.
_messagewrapper.SubscribeToTopic("general");
return "";
}
}
