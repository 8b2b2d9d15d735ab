/* Stand-in for the B4A runtime's Label: a wrapper around a TextView. */
package anywheresoftware.b4a.objects;

import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LabelWrapper extends AbsObjectWrapper<TextView> {
    public Object getTag() {
        return getObject().getTag();
    }
}
