/*
 * Imitates a push by sending a broadcast to the Firebase messaging receiver, then follows it until
 * it is stored in the notices file, posted as notification 1 and shown on the notices page. The
 * file's default notice is checked first, so the later read proves that the push replaced it.
 */
package com.ixtemex.grapaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push notices, from the message's broadcast to the notices page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Test
    public void pushNoticeReachesTheNoticesPage() throws Exception {
        App app = App.start();
        // The app subscribes to the "general" topic on start.
        assertTrue(firebasemessaging._messagewrapper.topics.contains("general"));
        assertEquals("No Notice", File.ReadMap(File.getDirInternal(), "notices").Get("title"));
        Intent push = new Intent(App.app(), firebasemessaging.firebasemessaging_BR.class)
                .putExtra("title", "PAYE deadline").putExtra("body", "File by the 15th");
        App.app().sendBroadcast(push);
        App.idle();
        // Queued services are run before the file is read, since the test expects the notice to be
        // stored only after them.
        App.runStartedServices();
        Map stored = File.ReadMap(File.getDirInternal(), "notices");
        assertEquals("File by the 15th", stored.Get("body"));
        Notification n = App.notification(1);
        assertEquals("PAYE deadline", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("File by the 15th", n.extras.getString(Notification.EXTRA_TEXT));
        app.open(n);
        assertTrue(app.view("lblTitle").isShown());
        assertEquals("PAYE deadline", app.text("lblTitle"));
        assertEquals("File by the 15th", app.text("lblBody"));
    }
}
