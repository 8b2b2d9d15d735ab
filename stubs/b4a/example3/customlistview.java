/*
 * Stand-in for the B4X library CustomListView (b4a.example3.customlistview): a vertical list built
 * into its designer placeholder (the base): a ScrollView filling the base holds one inner panel, and
 * _add stacks each item (at its own height) below the previous ones, growing the inner panel.
 * asviewpager uses a bare instance around its own base (_initialize, then _mbase set directly) only
 * for _getbase(); such an instance has no ScrollView.
 */
package b4a.example3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.DesignerCustomView;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class customlistview extends B4AClass.ImplB4AClass implements BA.SubDelegator, DesignerCustomView {
    private static HashMap<String, Method> htSubs;
    /** The base panel. */
    public B4XViewWrapper _mbase = null;
    private Object _callback = null;
    private String _eventname = "";
    private BALayout _inner = null;
    private int _contentheight = 0;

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
        ScrollView sv = new ScrollView(base.getContext());
        sv.setFillViewport(false);
        _inner = new BALayout(base.getContext());
        sv.addView(_inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        base.addView(sv, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        return "";
    }

    /** Adds an item below the previous ones, at the item's own height. */
    public String _add(B4XViewWrapper _item, Object _value) throws Exception {
        View v = (View) _item.getObject();
        int w = _item.getWidth();
        int h = _item.getHeight();
        if (v.getParent() instanceof ViewGroup)
            ((ViewGroup) v.getParent()).removeView(v);
        _inner.addView(v, new AbsoluteLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
                h, 0, _contentheight));
        _contentheight += h;
        ViewGroup.LayoutParams lp = _inner.getLayoutParams();
        lp.height = _contentheight;
        _inner.setLayoutParams(lp);
        return "";
    }

    /** Removes all items. */
    public String _clear() throws Exception {
        if (_inner != null) {
            _inner.removeAllViews();
            ViewGroup.LayoutParams lp = _inner.getLayoutParams();
            lp.height = 0;
            _inner.setLayoutParams(lp);
        }
        _contentheight = 0;
        return "";
    }

    public B4XViewWrapper _asview() throws Exception {
        return _mbase;
    }

    public B4XViewWrapper _getbase() throws Exception {
        return _mbase;
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "b4a.example3.customlistview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
