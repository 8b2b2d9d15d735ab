/*
 * Plain stand-in for Firebase messaging: a push message is an Intent whose extras are the message's
 * data; HandleIntent turns it into a RemoteMessageWrapper and raises <event>_MessageArrived.
 * SubscribeToTopic records the topic.
 */
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.os.Bundle;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseNotificationsService {
    public static class FirebaseMessageWrapper {
        public final Set<String> topics = new LinkedHashSet<String>();
        private BA ba;
        private String eventName;

        public FirebaseMessageWrapper() {
        }

        public void Initialize(BA ba, String eventName) {
            this.ba = ba;
            this.eventName = eventName;
        }

        /** Returns false for an intent that carries no message data. */
        @SuppressWarnings("deprecation")
        public boolean HandleIntent(Intent intent) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || extras.isEmpty())
                return false;
            Map data = new Map();
            data.Initialize();
            for (String key : extras.keySet())
                data.Put(key, extras.get(key));
            RemoteMessageWrapper message = new RemoteMessageWrapper();
            message.setObject(data);
            ba.raiseEvent(this, eventName + "_messagearrived", message);
            return true;
        }

        public void SubscribeToTopic(String topic) {
            topics.add(topic);
        }
    }

    public static class RemoteMessageWrapper extends AbsObjectWrapper<Map> {
        public Map GetData() {
            return getObject();
        }
    }
}
