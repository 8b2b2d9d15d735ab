/*
 * Stand-in for the B4X library ASSegmentedTab: a row of equal-width segments inside its designer
 * placeholder (the base, whose colour the owner sets, shows as the frame). Segments are added in
 * order (indices 0, 1, 2...); the selected one is white text on orange, the others violet on white.
 * A tap on another segment selects it and raises <event>_TabChanged(int index) on the owner.
 */
package com.ixtemex.grapaye;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each _addtab appends an equal-weight TextView segment to one padded row, and restyle repaints
 * every segment after an add, a tap or a radius change. A tap on the segment already selected is
 * dropped, so TabChanged fires only when the selection changes. The colours are fixed in restyle
 * and _props is ignored, whereas the library reads its colours from its designer properties.
 */
@SuppressWarnings("deprecation")
public class assegmentedtab extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _mbase = null;
    private Object _callback = null;
    private String _eventname = "";
    private LinearLayout _row = null;
    private int _selected = 0;
    private int _radius = 0;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _selected = 0;
        _radius = 0;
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
        Context ctx = base.getContext();
        int pad = Math.round(3 * ctx.getResources().getDisplayMetrics().density);
        _row = new LinearLayout(ctx);
        _row.setOrientation(LinearLayout.HORIZONTAL);
        _row.setPadding(pad, pad, pad, pad);
        base.addView(_row, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        return "";
    }

    /** The base panel. */
    public B4XViewWrapper _getbase() throws Exception {
        return _mbase;
    }

    /** The segments' corner radius (px). */
    public String _setcornerradius(int _r) throws Exception {
        _radius = _r;
        restyle();
        return "";
    }

    /** Adds a segment; its index is the number of segments before it. */
    public String _addtab(String _text, B4XViewWrapper.B4XBitmapWrapper _icon) throws Exception {
        final int index = _row.getChildCount();
        TextView seg = new TextView(_row.getContext());
        seg.setText(_text);
        seg.setGravity(Gravity.CENTER);
        seg.setTypeface(Typeface.DEFAULT_BOLD);
        seg.setTextSize(13);
        seg.setSingleLine(true);
        if (_icon != null && _icon.IsInitialized()) {
            seg.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(seg.getResources(), _icon.getObject()), null, null, null);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        lp.setMargins(index == 0 ? 0 : _row.getPaddingLeft(), 0, 0, 0);
        _row.addView(seg, lp);
        seg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (index == _selected)
                    return;
                _selected = index;
                restyle();
                BA.raiseOn(_callback, assegmentedtab.this, _eventname + "_TabChanged", index);
            }
        });
        restyle();
        return "";
    }

    /** The selected index (0 at first). */
    public int _getindex() throws Exception {
        return _selected;
    }

    private void restyle() {
        if (_row == null)
            return;
        for (int i = 0; i < _row.getChildCount(); i++) {
            TextView seg = (TextView) _row.getChildAt(i);
            boolean on = i == _selected;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(on ? 0xFFFD6A0A : 0xFFFFFFFF);
            bg.setCornerRadius(_radius);
            seg.setBackground(bg);
            seg.setTextColor(on ? 0xFFFFFFFF : 0xFF52306C);
        }
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.assegmentedtab");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
