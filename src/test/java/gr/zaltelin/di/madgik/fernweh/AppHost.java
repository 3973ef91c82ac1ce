package gr.zaltelin.di.madgik.fernweh;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;

/**
 * What Android does for the app on a device, done in Robolectric: binds the app's own
 * MediaPlayerService, starts the activities that the app asks for, runs the main looper while
 * network, disk and image threads answer, and reads or draws the screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Hands bindService the app's MediaPlayerService, which Robolectric does not start itself. */
    public static void bindMediaPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(new Intent()));
    }

    /** Runs the main looper until the condition holds, for up to 15 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper 10ms and sleeps 50ms of real time, so background threads
        // can post results. 300 rounds make about 15 seconds. It returns quietly if the condition
        // never holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
    }

    /** Lets a screen settle for about a second. */
    public static void settle() throws InterruptedException {
        // An array, because the lambda can only change a captured variable through it. 20 rounds
        // of 50ms make about a second.
        int[] rounds = {0};
        idleUntil(() -> ++rounds[0] > 20);
    }

    /** Starts an activity as Android would, and lets it settle. */
    public static <A extends Activity> A start(Class<A> type, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start, resume and becoming visible.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the app asked for last, waiting for it if need be. */
    @SuppressWarnings("unchecked")
    public static Activity startNext() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent out of the queue, so it is read only once here.
        idleUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // idleUntil does not fail on timeout, so a missing activity is reported here.
        if (next[0] == null) throw new AssertionError("no activity was started");
        // Needs an explicit intent, since the class is loaded from the intent's component name.
        return start((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
    }

    /** The texts that the screen shows, in drawing order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the window into a PNG (tests that draw run in native graphics mode). */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
