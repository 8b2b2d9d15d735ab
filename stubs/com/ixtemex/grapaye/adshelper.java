/* Stand-in for the B4X ads consent helper (adshelper, over Google UMP): consent is never required here, and the form is never available. */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

public class adshelper extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    /** The caller's BA: complete(Boolean) is raised on it. */
    private BA callerBA;
    private String consentStatus = "UNKNOWN";

    public String _class_globals() throws Exception {
        consentStatus = "UNKNOWN";
        return "";
    }

    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        callerBA = ba;
        return "";
    }

    /** The page went to the background: nothing to pause here. */
    public String _pause() throws Exception {
        Common.LogImpl("0adshelper", "adshelper: page in background", 0);
        return "";
    }

    /** The banner size: {"native": "BANNER", "width": display width px, "height": 50dip px}. */
    public Map _getbannersize() throws Exception {
        Map m = new Map();
        m.Initialize();
        m.Put("native", "BANNER");
        m.Put("width", (callerBA != null && callerBA.context != null ? callerBA.context : BA.applicationContext)
                .getResources().getDisplayMetrics().widthPixels);
        m.Put("height", Common.DipToCurrent(50));
        return m;
    }

    /** Consent status: "UNKNOWN" until a consent request has completed, then "NOT_REQUIRED". */
    public String _getconsentstatus() throws Exception {
        return consentStatus;
    }

    /** Requests the consent info update; the returned sender later raises complete(true) on the caller's BA. */
    public Object _requestconsentinformation(boolean reset) throws Exception {
        return completeLater(true);
    }

    /** Whether a consent form is available: never, here. */
    public boolean _consentformavailable() throws Exception {
        return false;
    }

    /** "Shows the form": the returned sender later raises complete(true) on the caller's BA. */
    public Object _showconsentform() throws Exception {
        return completeLater(false);
    }

    /** Posted, so the caller's WaitFor is registered before the event is raised. */
    private Object completeLater(final boolean setStatus) {
        final Object sender = new Object();
        BA.post(() -> {
            if (setStatus)
                consentStatus = "NOT_REQUIRED";
            callerBA.raiseEvent(sender, "complete", true);
        }, 0);
        return sender;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.adshelper");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
