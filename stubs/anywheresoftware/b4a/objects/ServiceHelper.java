/*
 * Stand-in for the B4A runtime's ServiceHelper: services are created and started at once (no
 * waiting for an activity layout, no automatic foreground mode), a receiver's intent reaches the
 * service under "b4a_internal_intent", and calls left by CallSubDelayed run once the service starts.
 */
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    public static void init() {
    }

    public void StopAutomaticForeground() {
    }

    public static class StarterHelper {
        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
            context.startService(intent);
        }

        public static boolean startFromServiceCreate(BA ba, boolean waitForLayout) {
            return true;
        }

        /** Runs the start, then the calls that CallSubDelayed left for this service. */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            handleStart.run();
            for (java.util.Iterator<String[]> it = Common.delayedCalls.iterator(); it.hasNext(); ) {
                String[] call = it.next();
                if (call[0].equals(ba.className)) {
                    it.remove();
                    ba.raiseEvent(null, call[1]);
                }
            }
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            r.run();
        }

        public static void removeWaitForLayout() {
        }

        @SuppressWarnings("deprecation")
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            IntentWrapper w = new IntentWrapper();
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                w.setObject((Intent) intent.getParcelableExtra("b4a_internal_intent"));
            else
                w.setObject(intent);
            return w;
        }
    }
}
