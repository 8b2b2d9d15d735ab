/* Stand-in for the B4A AdMob library (AdViewWrapper): a placeholder banner, an interstitial that is "ready" once loaded, and MobileAds start-up. */
package anywheresoftware.b4a.admobwrapper;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class AdViewWrapper extends AbsObjectWrapper<View> {
    public AdViewWrapper() {
    }

    /** The banner is a TextView "Ad", centred, dark text on light grey; adSize is not used. */
    public void Initialize2(BA ba, String eventName, String unitId, Object adSize) {
        TextView tv = new TextView(ba.context);
        tv.setText("Ad");
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        setObject(tv);
    }

    /** The placeholder has nothing to load. */
    public void LoadAd() {
    }

    public static class InterstitialAdWrapper {
        private String eventName;
        private volatile boolean ready;

        public InterstitialAdWrapper() {
        }

        public void Initialize(BA ba, String eventName, String unitId) {
            this.eventName = eventName;
            ready = false;
        }

        /** Posted: becomes ready and raises <event>_ReceiveAd on ba. */
        public void LoadAd(final BA ba) {
            BA.post(() -> {
                ready = true;
                ba.raiseEvent(this, eventName + "_ReceiveAd");
            }, 0);
        }

        public boolean getReady() {
            return ready;
        }

        /** Does nothing unless ready; otherwise no longer ready and, posted, raises <event>_AdClosed on ba. */
        public void Show(final BA ba) {
            if (!ready)
                return;
            ready = false;
            BA.post(() -> ba.raiseEvent(this, eventName + "_AdClosed"), 0);
        }
    }

    public static class MobileAdsWrapper {
        public MobileAdsWrapper() {
        }

        /** Returns itself, the sender of MobileAds_Ready, which is raised on ba once posted. */
        public Object Initialize(final BA ba) {
            BA.post(() -> ba.raiseEvent(this, "MobileAds_Ready"), 0);
            return this;
        }
    }
}
