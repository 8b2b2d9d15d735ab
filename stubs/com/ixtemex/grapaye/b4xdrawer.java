/*
 * Stand-in for the B4X library B4XDrawer: inside the parent panel, a centre panel filling it, a dim
 * overlay and a white left panel of the given width. Opening shows the overlay and the left panel on
 * top; a tap on the overlay closes the drawer. It raises no events.
 */
package com.ixtemex.grapaye;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class b4xdrawer extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _center = null;
    private B4XViewWrapper _left = null;
    private View _overlay = null;
    private int _leftwidth = 0;
    private boolean _open = false;

    public String _class_globals() throws Exception {
        _center = new B4XViewWrapper();
        _left = new B4XViewWrapper();
        _open = false;
        return "";
    }

    public String _initialize(BA _ba, Object _callback, String _eventname, B4XViewWrapper _parent,
                              int _width) throws Exception {
        innerInitialize(_ba);
        _leftwidth = _width;
        ViewGroup parent = (ViewGroup) _parent.getObject();
        Context ctx = parent.getContext();
        int pw = _parent.getWidth(), ph = _parent.getHeight();
        int w = pw > 0 ? pw : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ph > 0 ? ph : ViewGroup.LayoutParams.MATCH_PARENT;
        BALayout center = new BALayout(ctx);
        parent.addView(center, new AbsoluteLayout.LayoutParams(w, h, 0, 0));
        _overlay = new View(ctx);
        _overlay.setBackgroundColor(0x99000000);
        _overlay.setVisibility(View.GONE);
        _overlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    _setleftopen(false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        parent.addView(_overlay, new AbsoluteLayout.LayoutParams(w, h, 0, 0));
        BALayout left = new BALayout(ctx);
        left.setBackgroundColor(0xFFFFFFFF);
        left.setClickable(true); // taps on its empty parts must not reach the overlay
        left.setVisibility(View.GONE);
        parent.addView(left, new AbsoluteLayout.LayoutParams(_width, h, 0, 0));
        _center.setObject(center);
        _left.setObject(left);
        return "";
    }

    /** The centre panel. */
    public B4XViewWrapper _getcenterpanel() throws Exception {
        return _center;
    }

    /** The left panel. */
    public B4XViewWrapper _getleftpanel() throws Exception {
        return _left;
    }

    /** Whether the left panel is open. */
    public boolean _getleftopen() throws Exception {
        return _open;
    }

    /** Opens (true) or closes (false) the left panel. */
    public String _setleftopen(boolean _value) throws Exception {
        _open = _value;
        View left = (View) _left.getObject();
        _overlay.setVisibility(_value ? View.VISIBLE : View.GONE);
        left.setVisibility(_value ? View.VISIBLE : View.GONE);
        if (_value) {
            _overlay.bringToFront();
            left.bringToFront();
        }
        return "";
    }

    /** Resizes the panels to the parent's new size. */
    public String _resize(int _width, int _height) throws Exception {
        ((View) _center.getObject()).setLayoutParams(new AbsoluteLayout.LayoutParams(_width, _height, 0, 0));
        _overlay.setLayoutParams(new AbsoluteLayout.LayoutParams(_width, _height, 0, 0));
        ((View) _left.getObject()).setLayoutParams(new AbsoluteLayout.LayoutParams(_leftwidth, _height, 0, 0));
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.b4xdrawer");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
