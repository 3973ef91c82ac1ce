/*
 * Drives the UI test activity under Robolectric to check that the buttons in a table each put
 * their page fragment into the shared container, that pages built straight from screen data show,
 * and that image maps, quizzes, questions, menus and books react to taps, rebinding and
 * recreation. Helpers either click a button or replace the container's fragment, then settle the
 * host so background image loading and queued main-thread work finish before any assertion.
 * Image-map taps are given in the 640x480 image's coordinates and mapped onto the view. One test
 * cuts off the media player service's binding; another writes a screenshot for each button.
 */
package gr.zaltelin.di.madgik.fernweh.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.common.Asset;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuestionScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.QuizScreen;
import gr.zaltelin.di.madgik.fernweh.model.screen.SimpleScreen;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;
import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;
import gr.zaltelin.di.madgik.fernweh.player.menu.SimpleMenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.menu.SimpleMenuOptionListAdapter;
import gr.zaltelin.di.madgik.fernweh.player.screen.BookActivity;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentBook;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentExhibitBrowser;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentQuestion;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentQuiz;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentSimple;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentVideo;

/**
 * Native graphics mode draws views with the real Android graphics stack rather than doing nothing
 * when they draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiTestActivityTest {

    private static UiTestActivity start() {
        // The service is bound before the activity is built, and setup() takes the activity
        // through create, start, resume and visible, so each test begins with a running screen.
        AppHost.bindMediaPlayerService();
        return Robolectric.buildActivity(UiTestActivity.class).setup().get();
    }

    /** Clicks a button and lets the page settle. */
    private static void show(UiTestActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // Glide decodes images on its own threads and hands them to the main looper.
        AppHost.settle();
    }

    /** Shows a page that no button builds, as the buttons show theirs. */
    private static void show(UiTestActivity activity, Fragment page) throws InterruptedException {
        // Replacing in the same container the buttons fill lets findFragmentById and the view
        // lookups find this page; commit only schedules the transaction, so the settle that
        // follows is what runs it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commit();
        AppHost.settle();
    }

    /** The window shows the given height of the screen, as with the soft keyboard open below it. */
    private static void showHeight(UiTestActivity activity, int height) {
        // Changing the display height alone tells no view; the global layout dispatch lets code
        // that listens for layout changes see the new height, and idling the main looper runs
        // whatever it posts.
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks what shows the text. */
    private static void click(UiTestActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws when no view shows the text, so the test fails right here.
        View view = found.get(0);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Unlike show, only the main looper is idled; no background work is waited for.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonShowsItsPage() throws Exception {
        UiTestActivity activity = start();

        // Each row holds the button to click, the fragment class it must put in the container and
        // a view id that page must show.
        Object[][] pages = {
                {R.id.btn_text_menu, SimpleMenuFragment.class, R.id.bp_choices_recyclerview},
                {R.id.btn_image_menu, SimpleMenuFragment.class, R.id.bp_choices_recyclerview},
                {R.id.btn_video_template, PageFragmentVideo.class, R.id.video},
                {R.id.btn_image_map, ImageMapFragmentTest.class, R.id.view_imagemap},
                {R.id.btn_exhibit_browser_template, PageFragmentExhibitBrowser.class, R.id.exhibit_browser_imagemapview},
                {R.id.btn_html_simple_template, PageFragmentSimple.class, R.id.fragment_simple_text},
                {R.id.btn_book_template, PageFragmentBook.class, R.id.page_book_imageview_cover},
        };
        // All pages are shown in turn in one activity, each replacing the one before.
        for (Object[] page : pages) {
            show(activity, (Integer) page[0]);

            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertNotNull(shown);
            assertEquals(page[1], shown.getClass());
            View view = shown.requireView().findViewById((Integer) page[2]);
            assertNotNull(view);
            assertTrue(view.isShown());
            // The file is named after the button's resource entry, for example btn_text_menu.png.
            AppHost.screenshot(activity, new File("target/screenshots", activity.getResources().getResourceEntryName((Integer) page[0]) + ".png"));
        }
    }

    @Test
    public void imageMapTapSelectsThePointOfInterestUnderIt() throws Exception {
        UiTestActivity activity = start();
        show(activity, R.id.btn_image_map);
        ImageMapView map = activity.findViewById(R.id.view_imagemap);
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] empty = {false};
        map.setOnEmptyAreaTapListener(() -> empty[0] = true);

        // The 640x480 image is fitted and centred in the view; the first POI spans (100,200)-(150,250).
        tap(map, 125, 225);
        assertEquals("Tapped POI: 1st", ShadowToast.getTextOfLatestToast());
        assertFalse(empty[0]);

        // This spot lies well outside the first POI, so the tap is expected to land on an empty
        // area.
        tap(map, 600, 50);
        assertTrue(empty[0]);
    }

    private static void tap(View view, float imageX, float imageY) {
        // The smaller of the two ratios lets the whole image fit; the space left over is split
        // evenly on both sides. For example, in a 1280x480 view the scale is min(2, 1) = 1 and the
        // image starts 320 px in, so image point (125, 225) is touched at (445, 225).
        float scale = Math.min(view.getWidth() / 640f, view.getHeight() / 480f);
        float x = (view.getWidth() - 640 * scale) / 2 + imageX * scale;
        float y = (view.getHeight() - 480 * scale) / 2 + imageY * scale;
        // A down at time 0 and an up at 10 ms on the same spot make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the work the tap posts, such as the toast or the empty-area callback.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesShowScreensOfDataThatNoButtonBuilds() throws Exception {
        UiTestActivity activity = start();
        // A dominant element that the page does not know still shows the screen.
        show(activity, PageFragmentSimple.newInstance(new SimpleScreen.Builder()
                .setDominantElement("video").setText("Shown all the same").build()));
        assertTrue(AppHost.visibleTexts(activity).contains("Shown all the same"));

        // A question with no answers to choose lets the keyboard close over it.
        show(activity, PageFragmentQuestion.newInstance(new QuestionScreen.Builder()
                .setPrompt("Anything to add?").setAnswerList(new ArrayList<>()).setHasFreeTextOption(false).build()));
        // The full height is kept so it can be put back: half the height stands for the keyboard
        // opening, the full height for it closing.
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        showHeight(activity, height / 2);
        showHeight(activity, height);
        // The prompt is still shown once the keyboard has closed again.
        assertTrue(AppHost.visibleTexts(activity).contains("Anything to add?"));
    }

    @Test
    public void pagesTakeTapsBeforeThePlayerServiceAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UiTestActivity activity = start();
        // From here on the player service answers no binding, as while it is still starting.
        Shadows.shadowOf(app).declareComponentUnbindable(new ComponentName(app, MediaPlayerService.class));
        show(activity, R.id.btn_exhibit_browser_template);
        ImageMapView browser = activity.findViewById(R.id.exhibit_browser_imagemapview);
        // A tap on the square shows its info text, and a tap on an empty area hides it again.
        tap(browser, 125, 225);
        assertTrue(AppHost.visibleTexts(activity).contains("I am just a simple square"));
        tap(browser, 600, 50);
        assertFalse(AppHost.visibleTexts(activity).contains("I am just a simple square"));

        show(activity, PageFragmentQuiz.newInstance(new QuizScreen.Builder().setPrompt("Who built the labyrinth?")
                .setAnswerList(Collections.singletonList(new QuizScreen.Answer.Builder()
                        .setText("Daedalus").setMessage("Yes, the king's architect.").setIsCorrect(true).build()))
                .build()));
        click(activity, "Daedalus");
        assertTrue(AppHost.visibleTexts(activity).contains("Yes, the king's architect."));
        // Closing the popup takes the answer's message off the screen.
        activity.findViewById(R.id.quiz_popup_exit_button).performClick();
        assertFalse(AppHost.visibleTexts(activity).contains("Yes, the king's architect."));

        show(activity, R.id.btn_book_template);
        activity.findViewById(R.id.page_book_btn_enter_fullscreen).performClick();
        // The fullscreen button starts a BookActivity, and the host hands back that started
        // activity.
        BookActivity book = (BookActivity) AppHost.startNext();
        ImageMapView map = book.findViewById(R.id.book_page_imagemapview);

        tap(map, 125, 225);
        assertTrue(AppHost.visibleTexts(book).contains("I am just a simple square"));
        tap(map, 600, 50);
        assertFalse(AppHost.visibleTexts(book).contains("I am just a simple square"));
    }

    @Test
    public void answerRowsBoundAgainShowTheirOwnAnswer() throws Exception {
        UiTestActivity activity = start();
        Asset.Image picture = new Asset.Image.Builder().setSrc("/sdcard/maze.png").setName("maze.png").build();
        show(activity, PageFragmentQuiz.newInstance(new QuizScreen.Builder().setPrompt("Who built the labyrinth?")
                .setAnswerList(Arrays.asList(
                        new QuizScreen.Answer.Builder().setText("Daedalus").setIsCorrect(true).build(),
                        new QuizScreen.Answer.Builder().setImage(picture).setIsCorrect(false).build(),
                        new QuizScreen.Answer.Builder().setText("Minos").setImage(picture).setIsCorrect(false).build()))
                .build()));
        // Picking Daedalus and closing its popup leaves row 0 in its picked state before it is
        // rebound.
        click(activity, "Daedalus");
        activity.findViewById(R.id.quiz_popup_exit_button).performClick();
        RecyclerView answers = activity.findViewById(R.id.quiz_answerlist);
        // Rows 0 and 1 hold stale state: the first was picked, the second showed only a picture.
        View daedalus = answers.findViewHolderForAdapterPosition(0).itemView;
        View picturedOnly = answers.findViewHolderForAdapterPosition(1).itemView;
        // Minos, never picked, has a picture and a name.
        answers.getAdapter().bindViewHolder(answers.getChildViewHolder(daedalus), 2);
        assertEquals(View.VISIBLE, daedalus.findViewById(R.id.quiz_answer_image).getVisibility());
        // The checkmark must not carry over from Daedalus having been picked.
        assertEquals(View.INVISIBLE, daedalus.findViewById(R.id.quiz_answer_checkmark).getVisibility());
        answers.getAdapter().bindViewHolder(answers.getChildViewHolder(picturedOnly), 2);
        // The prompt hidden for the picture-only answer must show again for Minos, which has a
        // name.
        assertEquals(View.VISIBLE, picturedOnly.findViewById(R.id.quiz_answer_prompt).getVisibility());

        // The free-text row leaves its field room beside the radio button.
        show(activity, PageFragmentQuestion.newInstance(new QuestionScreen.Builder().setPrompt("Which god?")
                .setAnswerList(Collections.singletonList(new QuestionScreen.Answer("Athena"))).setHasFreeTextOption(true).build()));
        RecyclerView choices = activity.findViewById(R.id.question_answerlist);
        RecyclerView.ViewHolder athena = choices.findViewHolderForAdapterPosition(0);
        // With one answer and the free-text option there are two rows, position 1 being the
        // free-text one; binding it into Athena's holder checks that the radio button wraps its
        // content.
        choices.getAdapter().bindViewHolder(athena, 1);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                athena.itemView.findViewById(R.id.question_answer_radioButton).getLayoutParams().width);
    }

    @Test
    public void aMenuTakesANewListOfItsOptions() throws Exception {
        UiTestActivity activity = start();
        List<SimpleMenu.MenuOption> options = new ArrayList<>();
        for (String god : new String[]{"Zeus", "Athena", "Hermes"}) {
            // An option may have no picture.
            options.add(new SimpleMenu.MenuOption.Builder().setId(god).setTarget(god).setText(god).build());
        }
        show(activity, SimpleMenuFragment.newInstance(new SimpleMenu.Builder().setLayout("list")
                .setPrompt("Whom will you visit?").setMenuOptions(options).build()));
        RecyclerView list = activity.findViewById(R.id.bp_choices_recyclerview);
        SimpleMenuOptionListAdapter adapter = (SimpleMenuOptionListAdapter) list.getAdapter();
        // The list is copied because the one the adapter holds must not be changed in place.
        List<SimpleMenu.MenuOption> fewer = new ArrayList<>(adapter.getCurrentList());
        fewer.remove(0);
        adapter.submitList(fewer);
        // submitList works out the differences on a background thread, so the count changes only
        // after that result reaches the main looper.
        AppHost.idleUntil(() -> adapter.getItemCount() == fewer.size());
        assertEquals(fewer.size(), adapter.getItemCount());
    }

    @Test
    public void booksShowWithoutPicturesAndTurnPagesAfterBeingMadeAgain() throws Exception {
        UiTestActivity activity = start();
        // A book whose one page has nothing set still shows its cover.
        show(activity, PageFragmentBook.newInstance(new InteractiveBookScreen.Builder().setTitle("Sketches")
                .setPageList(new ArrayList<>(Collections.singletonList(new InteractiveBookScreen.BookPage.Builder().build())))
                .build()));
        assertTrue(activity.findViewById(R.id.page_book_imageview_cover).isShown());

        show(activity, R.id.btn_book_template);
        activity.findViewById(R.id.page_book_btn_enter_fullscreen).performClick();
        // The intent the fullscreen button started is taken from the shadow and used to build the
        // BookActivity by hand, so that it can be recreated.
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityController<BookActivity> controller = Robolectric.buildActivity(BookActivity.class, open).setup();
        // Recreating before the tap checks that the book still answers taps on its image map once
        // made again.
        controller.recreate();
        AppHost.settle();
        BookActivity book = controller.get();
        tap(book.findViewById(R.id.book_page_imagemapview), 125, 225);
        assertTrue(AppHost.visibleTexts(book).contains("I am just a simple square"));
        // The page left behind closes its info box.
        ((ViewPager) book.findViewById(R.id.book_viewpager)).setCurrentItem(1);
        AppHost.settle();
        assertFalse(AppHost.visibleTexts(book).contains("I am just a simple square"));
    }
}
