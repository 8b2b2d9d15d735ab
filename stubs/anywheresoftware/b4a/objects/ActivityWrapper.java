/* Stand-in for the B4A runtime's Activity object: a wrapper around the activity's root panel. */
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ActivityWrapper extends AbsObjectWrapper<ViewGroup> {
    public ActivityWrapper() {
    }

    /** The intent that started (or last reached) the activity holding this panel. */
    public IntentWrapper GetStartingIntent() {
        IntentWrapper i = new IntentWrapper();
        i.setObject(((Activity) getObject().getContext()).getIntent());
        return i;
    }
}
