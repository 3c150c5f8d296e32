package com.ixmelia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: starts the backend stand-in on its sample data, then
 * App and Main as Android would, follows the start screen's relaunch to Home, and writes a
 * screenshot of each screen it reaches under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer.start(new File("stubs/sample"));
        ActivityController<Main> start = Robolectric.buildActivity(Main.class).setup();
        screenshot(start.get(), "start");
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(start.get().getMainLooper()).idle();
            next = shadowOf(start.get()).getNextStartedActivity();
            Thread.sleep(50);
        }
        // The start screen finished itself when it relaunched Main.
        start.pause().stop().destroy();
        Main home = Robolectric.buildActivity(Main.class, next).setup().get();
        for (int i = 0; i < 60; i++) {
            shadowOf(home.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        screenshot(home, "home");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
