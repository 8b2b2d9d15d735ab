/*
 * Stand-in for the B4X library ASTabMenu: a horizontal strip of equal-width tabs inside its designer
 * placeholder. Tabs are added by astabstrip (_addtab). A tap on tab i selects it and raises
 * <event>_TabClick(int i) on the owner; _selecttab(i) selects without raising. The selected tab is
 * bold white with, when shown, an indicator bar in the selected colour along its bottom.
 */
package com.ixtemex.grapaye;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
 * Tabs are equal-weight TextViews in one row, and restyle repaints the row and every tab after an
 * add, a selection or a setting change; the indicator is a 3dip layer along the bottom of the
 * selected tab. A tap raises TabClick even on the tab already selected. The designer properties in
 * _props are ignored and the colours start from fixed defaults, whereas the library reads them
 * from its designer properties.
 */
@SuppressWarnings("deprecation")
public class astabmenu extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _mbase = null;
    private Object _callback = null;
    private String _eventname = "";
    private LinearLayout _row = null;
    private int _selected = 0;
    private boolean _showindicator = false;
    private int _selectedcolor = 0xFFFD6A0A;
    private int _backcolor = 0xFF52306C;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _selected = 0;
        _showindicator = false;
        _selectedcolor = 0xFFFD6A0A;
        _backcolor = 0xFF52306C;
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
        _row = new LinearLayout(base.getContext());
        _row.setOrientation(LinearLayout.HORIZONTAL);
        base.addView(_row, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        restyle();
        return "";
    }

    /** Shows the selection indicator under the selected tab. */
    public String _setshowindicator(boolean _show) throws Exception {
        _showindicator = _show;
        restyle();
        return "";
    }

    /** The indicator colour. */
    public String _setselectedcolor(int _color) throws Exception {
        _selectedcolor = _color;
        restyle();
        return "";
    }

    /** Adds a tab (called by astabstrip); backColor is the strip's background colour. Returns its index. */
    public int _addtab(String _title, int _color) throws Exception {
        final int index = _row.getChildCount();
        _backcolor = _color;
        TextView tab = new TextView(_row.getContext());
        tab.setText(_title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(13);
        tab.setSingleLine(true);
        _row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _selected = index;
                restyle();
                BA.raiseOn(_callback, astabmenu.this, _eventname + "_TabClick", index);
            }
        });
        restyle();
        return index;
    }

    /** Selects tab i without raising TabClick (used when the pager changes page). */
    public String _selecttab(int _index) throws Exception {
        if (_index >= 0 && _index < _row.getChildCount()) {
            _selected = _index;
            restyle();
        }
        return "";
    }

    /** The selected tab index. */
    public int _getselectedindex() throws Exception {
        return _selected;
    }

    private void restyle() {
        if (_row == null)
            return;
        _row.setBackgroundColor(_backcolor);
        Context ctx = _row.getContext();
        int barH = Math.round(3 * ctx.getResources().getDisplayMetrics().density);
        for (int i = 0; i < _row.getChildCount(); i++) {
            TextView tab = (TextView) _row.getChildAt(i);
            boolean on = i == _selected;
            tab.setTextColor(on ? 0xFFFFFFFF : 0xCCFFFFFF);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            Drawable bg = null;
            if (on && _showindicator) {
                LayerDrawable ld = new LayerDrawable(new Drawable[] {new ColorDrawable(_selectedcolor)});
                ld.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                ld.setLayerHeight(0, barH);
                bg = ld;
            }
            tab.setBackground(bg);
        }
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.astabmenu");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
