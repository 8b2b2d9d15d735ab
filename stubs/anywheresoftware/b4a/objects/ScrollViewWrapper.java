/* Stand-in for the B4A runtime's ScrollView: a vertical ScrollView whose one child is its panel. */
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;

public class ScrollViewWrapper extends AbsObjectWrapper<ScrollView> {
    public ScrollViewWrapper() {
    }

    public PanelWrapper getPanel() {
        PanelWrapper p = new PanelWrapper();
        p.setObject((ViewGroup) getObject().getChildAt(0));
        return p;
    }
}
