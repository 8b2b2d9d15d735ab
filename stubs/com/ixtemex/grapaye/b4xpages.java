/*
 * Stand-in for the B4XPages library (static module): pages kept by id, each given a root panel in
 * main's window the first time it is shown (raising B4XPage_Created), one page shown at a time.
 */
package com.ixtemex.grapaye;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class b4xpages {
    static b4xpagesmanager manager;
    static final LinkedHashMap<String, Object> pages = new LinkedHashMap<String, Object>();
    static final HashMap<Object, B4XViewWrapper> roots = new HashMap<Object, B4XViewWrapper>();
    static Object shownPage;

    public static b4xpagesmanager GetManager(BA ba) {
        return manager;
    }

    public static void AddPage(BA ba, String id, Object page) {
        pages.put(id.toLowerCase(), page);
    }

    public static b4xmainpage GetMainPage(BA ba) {
        return (b4xmainpage) pages.get("mainpage");
    }

    /** The activity that holds the pages. */
    public static ActivityWrapper GetNativeParent(BA ba, Object page) {
        return manager._activity;
    }

    /** Creates the page's root on first show, then shows that page alone. */
    public static void ShowPage(BA ba, String id) throws Exception {
        Object page = pages.get(id.toLowerCase());
        B4XViewWrapper root = roots.get(page);
        if (root == null) {
            root = B4XViewWrapper.XUI.CreatePanel(manager._activity_ba(), "");
            View v = (View) root.getObject();
            v.setBackgroundColor(0xFFFFFFFF);
            manager._activity.getObject().addView(v, new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
            roots.put(page, root);
            BA.raiseOn(page, null, "B4XPage_Created", root);
        }
        for (B4XViewWrapper r : roots.values())
            r.setVisible(r == root);
        root.BringToFront();
        shownPage = page;
    }

    static void raiseOnShownPage(String event, Object... args) {
        if (shownPage != null)
            BA.raiseOn(shownPage, null, event, args);
    }
}
