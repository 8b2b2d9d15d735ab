/*
 * Stand-in for the B4X library BCToast: a message in a rounded dark box with white text, shown near
 * the bottom centre of the parent panel and removed after 2.5 seconds. A newer message replaces the
 * one on screen.
 */
package com.ixtemex.grapaye;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class bctoast extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    private static final long DURATION_MS = 2500;
    private B4XViewWrapper _parent = null;
    private TextView _current = null;

    public String _class_globals() throws Exception {
        _parent = new B4XViewWrapper();
        return "";
    }

    public String _initialize(BA _ba, B4XViewWrapper _parentpanel) throws Exception {
        innerInitialize(_ba);
        _parent = _parentpanel;
        return "";
    }

    /** Shows text for 2.5 s. */
    public String _show(String _text) throws Exception {
        final ViewGroup parent = (ViewGroup) _parent.getObject();
        Context ctx = parent.getContext();
        float d = ctx.getResources().getDisplayMetrics().density;
        if (_current != null)
            parent.removeView(_current);
        final TextView tv = new TextView(ctx);
        tv.setText(_text);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding((int) (16 * d), (int) (10 * d), (int) (16 * d), (int) (10 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6323232);
        bg.setCornerRadius(20 * d);
        tv.setBackground(bg);
        int pw = _parent.getWidth(), ph = _parent.getHeight();
        tv.measure(View.MeasureSpec.makeMeasureSpec(Math.max(1, pw - (int) (40 * d)), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = tv.getMeasuredWidth(), h = tv.getMeasuredHeight();
        parent.addView(tv, new AbsoluteLayout.LayoutParams(w, h, Math.max(0, (pw - w) / 2),
                Math.max(0, ph - h - (int) (72 * d))));
        tv.bringToFront();
        _current = tv;
        BA.post(new Runnable() {
            public void run() {
                parent.removeView(tv);
                if (_current == tv)
                    _current = null;
            }
        }, DURATION_MS);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.bctoast");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
