/*
 * Stand-in for the B4X library B4XSeekBar (XUI Views): an Android SeekBar filling its designer
 * placeholder, with the props min, max and value. A move by the user raises
 * <event>_ValueChanged(int value) on the owner.
 */
package com.ixtemex.grapaye;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.SeekBar;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Maps the range min..max onto SeekBar progress 0..(max − min) and adds min back when reporting;
 * max is raised to min if lower, and value is clamped into the range. For example, min 10, max 30
 * and value 15 give SeekBar max 20 and progress 5, and a user move to progress 8 reports 18.
 */
@SuppressWarnings("deprecation")
public class b4xseekbar extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _mbase = null;
    private int _minvalue = 0;
    private int _maxvalue = 100;
    private Object _callback = null;
    private String _eventname = "";
    private SeekBar _sb = null;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _minvalue = 0;
        _maxvalue = 100;
        return "";
    }

    public String _initialize(BA _ba, Object _cb, String _event) throws Exception {
        innerInitialize(_ba);
        _callback = _cb;
        _eventname = _event;
        return "";
    }

    private static int prop(Map props, String key, int dflt) {
        return props.ContainsKey(key) ? (int) BA.ObjectToNumber(props.Get(key)) : dflt;
    }

    public String _designercreateview(B4XViewWrapper _base, Map _props) throws Exception {
        _mbase = _base;
        ViewGroup base = (ViewGroup) _base.getObject();
        _minvalue = prop(_props, "min", 0);
        _maxvalue = Math.max(_minvalue, prop(_props, "max", 100));
        int value = Math.min(_maxvalue, Math.max(_minvalue, prop(_props, "value", _minvalue)));
        _sb = new SeekBar(base.getContext());
        _sb.setMax(_maxvalue - _minvalue);
        _sb.setKeyProgressIncrement(1);
        _sb.setProgress(value - _minvalue);
        _sb.setProgressTintList(ColorStateList.valueOf(0xFFFD6A0A));
        _sb.setThumbTintList(ColorStateList.valueOf(0xFF52306C));
        base.addView(_sb, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        _sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser)
                    BA.raiseOn(_callback, b4xseekbar.this, _eventname + "_ValueChanged", progress + _minvalue);
            }

            // The touch callbacks do nothing here, so no TouchStateChanged event is raised, unlike
            // the library's B4XSeekBar, which raises TouchStateChanged(Pressed) when a touch
            // starts and ends.
            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return "";
    }

    /** The value, between min and max. */
    public int _getvalue() throws Exception {
        return _sb.getProgress() + _minvalue;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.b4xseekbar");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
