/*
 * Stand-in for the B4X library AnotherProgressBar: an indeterminate horizontal ProgressBar filling its
 * designer placeholder, hidden until the owner switches it on for a running calculation.
 */
package com.ixtemex.grapaye;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * An indeterminate platform ProgressBar in a fixed orange fills the placeholder and stays GONE
 * until _setvisible(true); the designer properties in _props are ignored here, whereas the library
 * takes its look from them.
 */
@SuppressWarnings("deprecation")
public class anotherprogressbar extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _mbase = null;
    private ProgressBar _pb = null;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        return "";
    }

    public String _initialize(BA _ba, Object _cb, String _event) throws Exception {
        innerInitialize(_ba);
        return "";
    }

    public String _designercreateview(B4XViewWrapper _base, Map _props) throws Exception {
        _mbase = _base;
        ViewGroup base = (ViewGroup) _base.getObject();
        _pb = new ProgressBar(base.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        _pb.setIndeterminate(true);
        _pb.setIndeterminateTintList(ColorStateList.valueOf(0xFFFD6A0A));
        _pb.setVisibility(View.GONE);
        base.addView(_pb, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        return "";
    }

    /** Shows the bar (true) while a calculation runs, hides it (false) after. */
    public String _setvisible(boolean _visible) throws Exception {
        _pb.setVisibility(_visible ? View.VISIBLE : View.GONE);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.anotherprogressbar");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
