/*
 * Stand-in for the B4X library ASViewPager: shows one page at a time inside its designer placeholder.
 * Pages are added by astabstrip (_addpage) into a panel filling the base; hidden pages are GONE.
 * _showpage(i) and a horizontal fling on the pager (GestureDetector: right-to-left = next page,
 * left-to-right = previous) change the page and raise <event>_PageChanged(int) on the owner when the
 * page actually changes. The getter _getcustomlistview returns a customlistview whose _getbase() is the base.
 */
package com.ixtemex.grapaye;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class asviewpager extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    private B4XViewWrapper _mbase = null;
    private Object _callback = null;
    private String _eventname = "";
    private BALayout _pages = null;
    private b4a.example3.customlistview _clv = null;
    private int _current = 0;

    public String _class_globals() throws Exception {
        _mbase = new B4XViewWrapper();
        _current = 0;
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
        final float minDx = 40 * ctx.getResources().getDisplayMetrics().density;
        final GestureDetector detector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null)
                    return false;
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                if (Math.abs(dx) < minDx || Math.abs(dx) < 1.5f * Math.abs(dy) || Math.abs(vx) < Math.abs(vy))
                    return false;
                try {
                    _swipe(dx < 0);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                return true;
            }
        });
        // Every touch on the pager goes to the detector first, then on to the pages as usual.
        _pages = new BALayout(ctx) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                detector.onTouchEvent(ev);
                super.dispatchTouchEvent(ev);
                return true;
            }
        };
        base.addView(_pages, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        _clv = new b4a.example3.customlistview();
        _clv._initialize(ba, _callback, "");
        _clv._mbase = _base;
        return "";
    }

    /** A list whose _getbase() is the pager's area. */
    public b4a.example3.customlistview _getcustomlistview() throws Exception {
        return _clv;
    }

    /** Adds a page (called by astabstrip); only the first page is visible at first. */
    public String _addpage(B4XViewWrapper _page) throws Exception {
        View v = (View) _page.getObject();
        if (v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
        v.setVisibility(_pages.getChildCount() == _current ? View.VISIBLE : View.GONE);
        _pages.addView(v, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        return "";
    }

    /** Shows page i; raises PageChanged(i) when the page changes. */
    public String _showpage(int _index) throws Exception {
        if (_index < 0 || _index >= _pages.getChildCount() || _index == _current)
            return "";
        _pages.getChildAt(_current).setVisibility(View.GONE);
        _pages.getChildAt(_index).setVisibility(View.VISIBLE);
        _current = _index;
        BA.raiseOn(_callback, this, _eventname + "_PageChanged", _index);
        return "";
    }

    /** What a fling does: the next page (true) or the previous one (false). */
    public String _swipe(boolean _next) throws Exception {
        return _showpage(_current + (_next ? 1 : -1));
    }

    /** The page shown. */
    public int _getcurrentindex() throws Exception {
        return _current;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.asviewpager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
