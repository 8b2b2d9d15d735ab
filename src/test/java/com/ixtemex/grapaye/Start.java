/*
 * Launches the app for inspection by hand rather than checking it: after App.server and App.start
 * it lets 1000 ms of posted work run, prints every text under the window's decor view and draws
 * that view into target/start.png. NATIVE graphics mode makes Robolectric draw real pixels, so the
 * PNG shows the screen.
 */
package com.ixtemex.grapaye;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a phone does: `mvn -B test -Dtest=Start`. Prints the texts on screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        App.server();
        App app = App.start();
        App.later(1000);
        View screen = app.activity.getWindow().getDecorView();
        System.out.println("On screen: " + App.texts(screen));
        // The bitmap takes the decor view's laid-out size, so the whole window is captured.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
