/* Stand-in for the B4A runtime's NotificationWrapper: a built android.app.Notification, posted with Notify(id). */
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends AbsObjectWrapper<Notification> {
    public NotificationWrapper() {
    }

    /** Posts the notification; a later one with the same id replaces it. */
    public void Notify(int id) {
        ((NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, getObject());
    }
}
