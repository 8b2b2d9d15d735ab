/*
 * Stand-in for the B4X library ASTabStrip: joins an astabmenu and an asviewpager. _addtab adds a tab
 * and its page; the owner passes a tab click on (_tabmenu_tabclick shows that page) and a page change
 * on (_viewpager_pagechanged selects that tab without raising TabClick).
 */
package com.ixtemex.grapaye;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class astabstrip extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    private astabmenu _menu = null;
    private asviewpager _pager = null;

    public String _class_globals() throws Exception {
        return "";
    }

    public String _initialize(BA _ba, astabmenu _tabmenu, asviewpager _viewpager) throws Exception {
        innerInitialize(_ba);
        _menu = _tabmenu;
        _pager = _viewpager;
        return "";
    }

    /** Adds a tab (title on a strip of the given colour) and its page; key and extra are kept by no one. */
    public String _addtab(int _color, String _title, B4XViewWrapper.B4XBitmapWrapper _icon, String _key,
                        B4XViewWrapper _page, String _extra) throws Exception {
        _menu._addtab(_title, _color);
        _pager._addpage(_page);
        return "";
    }

    public String _tabmenu_tabclick(int _index) throws Exception {
        _pager._showpage(_index);
        return "";
    }

    public String _viewpager_pagechanged(int _index) throws Exception {
        _menu._selecttab(_index);
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.astabstrip");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
