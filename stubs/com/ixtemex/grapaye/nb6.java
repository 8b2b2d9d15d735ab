/* Stand-in for the B4X library NB6 (notification builder): a channel, then a notification whose tap opens an activity with "Notification_Tag". */
package com.ixtemex.grapaye;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Unlike NB6, which also builds notifications for Android versions from before notification
 * channels, this builds only through the channel-based Notification.Builder and
 * NotificationChannel, so it needs a version that has channels.
 */
public class nb6 extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    private static HashMap<String, Method> htSubs;
    private String channelId;
    private boolean autoCancel;
    private Icon smallIcon;
    private Notification.Style style;

    public String _class_globals() throws Exception {
        autoCancel = false;
        smallIcon = null;
        style = null;
        return "";
    }

    /** importance: "HIGH", "LOW", "MIN", anything else DEFAULT. */
    public nb6 _initialize(BA ba, String channelId, String channelName, String importance) throws Exception {
        innerInitialize(ba);
        this.channelId = channelId;
        int imp;
        switch (importance == null ? "" : importance.toUpperCase()) {
            case "HIGH": imp = NotificationManager.IMPORTANCE_HIGH; break;
            case "LOW": imp = NotificationManager.IMPORTANCE_LOW; break;
            case "MIN": imp = NotificationManager.IMPORTANCE_MIN; break;
            default: imp = NotificationManager.IMPORTANCE_DEFAULT;
        }
        manager().createNotificationChannel(new NotificationChannel(channelId, channelName, imp));
        return this;
    }

    public nb6 _autocancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public nb6 _smallicon(CanvasWrapper.BitmapWrapper icon) {
        smallIcon = icon != null && icon.getObject() != null ? Icon.createWithBitmap(icon.getObject())
                : Icon.createWithResource("android", android.R.drawable.ic_dialog_info);
        return this;
    }

    public nb6 _bigtextstyle(String title, String summary, String text) {
        style = new Notification.BigTextStyle().setBigContentTitle(title).setSummaryText(summary).bigText(text);
        return this;
    }

    /** Tapping it starts activityClass with the extra "Notification_Tag" = tag (one PendingIntent per tag). */
    public NotificationWrapper _build(String title, String text, String tag, Object activityClass) {
        Context ctx = BA.applicationContext;
        Intent intent = new Intent(ctx, (Class<?>) activityClass);
        intent.putExtra("Notification_Tag", tag);
        PendingIntent pi = PendingIntent.getActivity(ctx, tag == null ? 0 : tag.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder b = new Notification.Builder(ctx, channelId).setContentTitle(title).setContentText(text)
                .setSmallIcon(smallIcon != null ? smallIcon : Icon.createWithResource("android", android.R.drawable.ic_dialog_info))
                .setAutoCancel(autoCancel).setContentIntent(pi);
        if (style != null)
            b.setStyle(style);
        NotificationWrapper n = new NotificationWrapper();
        n.setObject(b.build());
        return n;
    }

    private static NotificationManager manager() {
        return (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        return BA.SubDelegator.SubNotFound;
    }

    private void innerInitialize(BA _ref) throws Exception {
        if (ba == null) {
            ba = new BA(_ref, this, htSubs, "com.ixtemex.grapaye.nb6");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }
}
