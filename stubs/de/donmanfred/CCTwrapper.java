/* Stand-in for DonManfred's Chrome Custom Tabs library (CCTwrapper): Initialize opens the URL with a VIEW intent. */
package de.donmanfred;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.BA;

public class CCTwrapper {
    public CCTwrapper() {
    }

    public void Initialize(BA ba, String eventName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(ba.context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ba.context.startActivity(intent);
    }
}
