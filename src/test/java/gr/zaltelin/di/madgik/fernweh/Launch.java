package gr.zaltelin.di.madgik.fernweh;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import gr.zaltelin.di.madgik.fernweh.dashboard.CouchDbTest;

/**
 * The start command (see README): runs LaunchActivity, the class Android starts, against the
 * CouchDB stand-in, follows it to the screen it opens and prints that screen's activity and texts.
 * Its name keeps it out of the test runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The server.host system property picks the server, and the local host is the default.
        CouchDbTest.useServer(System.getProperty("server.host", "127.0.0.1"));
        AppHost.bindMediaPlayerService();
        Activity launcher = AppHost.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
        // A launcher that finishes itself has handed over to another activity, so that one is
        // started and shown instead.
        Activity screen = launcher.isFinishing() ? AppHost.startNext() : launcher;
        AppHost.settle();
        // The path is relative to the working directory the test runs in.
        File png = new File("target/launch.png");
        AppHost.screenshot(screen, png);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
