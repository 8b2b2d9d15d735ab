/*
 * Stand-in for the B4X library B4XSwitch (the AdjSize variant): an Android Switch filling its
 * designer placeholder. The prop "value" gives the initial state; a user toggle raises
 * <event>_ValueChanged(boolean) on the owner.
 */
package com.ixtemex.grapaye;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.Switch;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * The initial state is set from the "value" prop before the listener is attached, so creating the
 * view raises no ValueChanged. Later changes to the checked state raise ValueChanged with the new
 * state.
 */
@SuppressWarnings("deprecation")
public class b4xswitch_adjsize extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _mbase = null;
    private Object _callback = null;
    private String _eventname = "";
    private Switch _sw = null;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        return "";
    }

    public String _initialize(BA _ba, Object _cb, String _event) throws Exception {
        innerInitialize(_ba);
        _callback = _cb;
        _eventname = _event;
        return "";
    }

    public String _designercreateview(B4XViewWrapper _base, Map _props) throws Exception {
        _mbase = _base;
        ViewGroup base = (ViewGroup) _base.getObject();
        _sw = new Switch(base.getContext());
        int[][] states = {{android.R.attr.state_checked}, {}};
        _sw.setThumbTintList(new ColorStateList(states, new int[] {0xFFFD6A0A, 0xFFF5F5F5}));
        _sw.setTrackTintList(new ColorStateList(states, new int[] {0x99FD6A0A, 0x9952306C}));
        _sw.setChecked(_props.ContainsKey("value") && BA.ObjectToBoolean(_props.Get("value")));
        base.addView(_sw, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        _sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                BA.raiseOn(_callback, b4xswitch_adjsize.this, _eventname + "_ValueChanged", checked);
            }
        });
        return "";
    }

    /** The switch state. */
    public boolean _getvalue() throws Exception {
        return _sw.isChecked();
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.b4xswitch_adjsize");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
