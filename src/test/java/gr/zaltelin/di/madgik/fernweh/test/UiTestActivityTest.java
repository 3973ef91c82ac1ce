package gr.zaltelin.di.madgik.fernweh.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;
import gr.zaltelin.di.madgik.fernweh.player.menu.SimpleMenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentBook;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentExhibitBrowser;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentSimple;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentVideo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiTestActivityTest {

    @Test
    public void eachButtonShowsItsPage() throws Exception {
        // The tiles menu relayouts on every layout pass: frames come only as the clock advances.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Robolectric does not bind services by itself: hand it the app's own MediaPlayerService.
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(new Intent()));

        ActivityController<UiTestActivity> controller = Robolectric.buildActivity(UiTestActivity.class).setup();
        UiTestActivity activity = controller.get();

        Object[][] pages = {
                {R.id.btn_text_menu, SimpleMenuFragment.class, R.id.bp_choices_recyclerview},
                {R.id.btn_image_menu, SimpleMenuFragment.class, R.id.bp_choices_recyclerview},
                {R.id.btn_video_template, PageFragmentVideo.class, R.id.video},
                {R.id.btn_image_map, ImageMapFragmentTest.class, R.id.view_imagemap},
                {R.id.btn_exhibit_browser_template, PageFragmentExhibitBrowser.class, R.id.exhibit_browser_imagemapview},
                {R.id.btn_html_simple_template, PageFragmentSimple.class, R.id.fragment_simple_text},
                {R.id.btn_book_template, PageFragmentBook.class, R.id.page_book_imageview_cover},
        };
        for (Object[] page : pages) {
            activity.findViewById((Integer) page[0]).performClick();
            // Glide decodes images on its own threads and hands them to the main looper.
            for (int i = 0; i < 20; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }

            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertNotNull(shown);
            assertEquals(page[1], shown.getClass());
            View view = shown.requireView().findViewById((Integer) page[2]);
            assertNotNull(view);
            assertTrue(view.isShown());
            screenshot(activity, activity.getResources().getResourceEntryName((Integer) page[0]));
        }
    }

    private static void screenshot(UiTestActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
