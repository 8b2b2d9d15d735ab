/*
 * Stand-in for the B4XPages library's manager: main hands it its activity; it creates B4XMainPage,
 * adds it as "MainPage" and shows it, and passes the activity's resize and pause on to the shown page.
 */
package com.ixtemex.grapaye;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class b4xpagesmanager {
    public boolean _logevents = false;
    public int _transitionanimationduration = 0;
    ActivityWrapper _activity;
    private BA activityBA;

    public void _initialize(BA ba, ActivityWrapper activity) throws Exception {
        activityBA = ba;
        _activity = activity;
        b4xpages.manager = this;
        b4xpages.pages.clear();
        b4xpages.roots.clear();
        b4xpages.shownPage = null;
        activity.getObject().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l != or - ol || b - t != ob - ot)
                    b4xpages.raiseOnShownPage("B4XPage_Resize", r - l, b - t);
            }
        });
        b4xmainpage mainPage = new b4xmainpage();
        mainPage._initialize(ba);
        b4xpages.AddPage(ba, "MainPage", mainPage);
        b4xpages.ShowPage(ba, "MainPage");
    }

    BA _activity_ba() {
        return activityBA;
    }

    /** The activity is going to the background. */
    public void _activity_pause() {
        b4xpages.raiseOnShownPage("B4XPage_Background");
    }
}
