/* Stand-in for the B4A runtime's Panel: a wrapper around a ViewGroup that layouts load into. */
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class PanelWrapper extends AbsObjectWrapper<ViewGroup> {
    public PanelWrapper() {
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        B4XViewWrapper.loadLayout(getObject(), layout, ba);
    }

    public void setHeight(int height) {
        B4XViewWrapper.setSize(getObject(), height, false);
    }

    public int getHeight() {
        return B4XViewWrapper.size(getObject(), false);
    }
}
