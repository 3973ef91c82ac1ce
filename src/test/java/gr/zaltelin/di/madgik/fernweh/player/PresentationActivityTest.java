package gr.zaltelin.di.madgik.fernweh.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.BarcodeScannerActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.CouchDbTest;
import gr.zaltelin.di.madgik.fernweh.dashboard.PlayerMode;
import gr.zaltelin.di.madgik.fernweh.dashboard.StoryActivity;
import gr.zaltelin.di.madgik.fernweh.model.menu.NfcMenu;
import gr.zaltelin.di.madgik.fernweh.player.menu.NfcMenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.menu.SimpleMenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.DialogueFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentBook;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentExhibitBrowser;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentNFC;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentQuestion;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentQuiz;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentSimple;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentVideo;

/** Stories and experiences downloaded from the stand-in, played as a visitor plays them. */
@RunWith(RobolectricTestRunner.class)
public class PresentationActivityTest {

    /**
     * Set only by play(); a test that never calls play() leaves it null, which is why tearDown
     * checks it.
     */
    private ActivityController<PresentationActivity> controller;
    /** How long each media file plays; in a minute no page moves on by itself. */
    private int duration = 60000;

    /**
     * The provider reads the duration field each time a source is opened, so a test that assigns
     * it before play() changes how long the sources opened after that play. JUnit makes a new
     * instance for each test, so every test starts at 60000.
     */
    @Before
    public void setUp() {
        CouchDbTest.useServer("127.0.0.1");
        AppHost.bindMediaPlayerService();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** Leaves no player listening for the broadcasts of the next test. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Downloads the story or experience on its page, as a visitor does, then presses Start. */
    private PresentationActivity play(String owner, String doc, PlayerMode mode) throws Exception {
        // A StoryMaker experience is found by author and experience; any other mode uses
        // organization and story.
        boolean storyMaker = mode == PlayerMode.StoryMaker;
        Activity story = AppHost.start(StoryActivity.class, new Intent()
                .putExtra(storyMaker ? "authorId" : "organizationId", owner)
                .putExtra(storyMaker ? "experienceId" : "storyId", doc));
        Button button = story.findViewById(R.id.button_download_or_start);
        // Room outlives a test here while the files do not: a download left by an earlier test
        // is deleted first.
        if ("Start".contentEquals(button.getText())) {
            story.findViewById(R.id.story_delete_button).performClick();
            // The delete finishes on its own thread; the label turning back to Download marks the
            // end.
            AppHost.idleUntil(() -> "Download".contentEquals(button.getText()));
        }
        // The first click downloads, the label then turns to Start, and the second click starts.
        button.performClick();
        AppHost.idleUntil(() -> "Start".contentEquals(button.getText()));
        button.performClick();
        // Android records a plain start as a start for a result too: take it from that list.
        Intent start = Shadows.shadowOf(story).getNextStartedActivityForResult().intent;
        // Robolectric only records the intent StoryActivity sent, so the player is built here from
        // that intent.
        controller = Robolectric.buildActivity(PresentationActivity.class, start).setup();
        AppHost.settle();
        return controller.get();
    }

    /** The labyrinth asks for a ticket first; the scanner answers with the code or without. */
    private PresentationActivity playLabyrinth(int scanResult) throws Exception {
        PresentationActivity player = play("museum-of-myths", "labyrinth", PlayerMode.Storyboard);
        // The labyrinth opens the scanner at start, before it shows any page.
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(player).getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertFalse(player.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PageFragment));
        // Only the result code differs between callers; the scanned code is the same either way.
        Shadows.shadowOf(player).receiveResult(scan.intent, scanResult, new Intent().setData(Uri.parse("TICKET-0042")));
        AppHost.settle();
        return player;
    }

    /** The page in front: the only one the pager lets resume. */
    private Fragment page() {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment && fragment.isResumed()) return fragment;
        }
        throw new AssertionError("no page in front");
    }

    private View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        page().requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns null rather than throwing, so callers can loop until the text appears. Only the
        // first match is used.
        return found.isEmpty() ? null : found.get(0);
    }

    private void assertPage(Class<?> type, String... texts) {
        assertEquals(type, page().getClass());
        for (String text : texts) assertTrue(text + " not shown", find(text) != null);
    }

    /** Clicks what shows the text on the page in front, scrolling the page's list to it. */
    private void tap(String text) throws InterruptedException {
        // Scrolls one position further each time. There is no upper bound on i, so the text must
        // be on the page or in its list, and the page must hold a RecyclerView.
        for (int i = 0; find(text) == null; i++) {
            list(page().requireView()).scrollToPosition(i);
            AppHost.settle();
        }
        View view = find(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppHost.settle();
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        // Depth first, in child order: the first RecyclerView found is the one scrolled.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private void press(int button) throws InterruptedException {
        // performClick runs the listener even on a disabled view, so without this check a press
        // could pass where a visitor's tap would not.
        assertTrue(enabled(button));
        controller.get().findViewById(button).performClick();
        AppHost.settle();
    }

    private boolean enabled(int button) {
        return controller.get().findViewById(button).isEnabled();
    }

    /** A tag read while the player is in front, as foreground dispatch delivers it. */
    private void readTag(String text) throws InterruptedException {
        // The id bytes 4, 0x1f, 0x2e come back in the log as "0x041f2e": one two-digit hex pair
        // per byte.
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, 0x1f, 0x2e})
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                        new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", text))}));
        AppHost.settle();
    }

    @Test
    public void aStoryIsPlayedPageByPageThroughItsMenu() throws Exception {
        play("museum-of-myths", "gods-of-olympus", PlayerMode.Storyboard);
        assertPage(PageFragmentSimple.class);
        assertFalse(enabled(R.id.button_previous));
        // Progress counts pages from 1, not from 0.
        assertEquals(1, ((ProgressBar) controller.get().findViewById(R.id.progressBar)).getProgress());
        press(R.id.button_next);
        assertPage(SimpleMenuFragment.class, "Whom will you visit?");
        // The menu is left through its options only.
        assertFalse(enabled(R.id.button_next));
        tap("Zeus");
        assertPage(PageFragmentExhibitBrowser.class);
        // Previous leaves the exhibit browser for the menu, where another option is then taken.
        press(R.id.button_previous);
        tap("Athena");
        assertPage(PageFragmentBook.class);

        // The place in the story survives the activity being made again.
        controller.recreate();
        AppHost.settle();
        assertPage(PageFragmentBook.class);
        press(R.id.button_next);
        assertPage(SimpleMenuFragment.class, "Whom will you visit?");
        press(R.id.button_previous);
        assertPage(PageFragmentBook.class);

        press(R.id.button_end);
        // End finishes the player rather than moving to another page.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aQuestionKeepsTheAnswerGiven() throws Exception {
        play("museum-of-myths", "gods-of-olympus", PlayerMode.Storyboard);
        press(R.id.button_next);
        tap("Leave the mountain");
        assertPage(PageFragmentQuestion.class, "Which god did you like best?");
        assertFalse(enabled(R.id.button_next));
        tap("Athena");
        press(R.id.button_next);
        assertPage(PageFragmentSimple.class, "safe journey home");
        ProgressBar progress = controller.get().findViewById(R.id.progressBar);
        // On the last page the bar is full.
        assertEquals(progress.getMax(), progress.getProgress());
        // The story has ended here.
        assertFalse(enabled(R.id.button_next));

        press(R.id.button_previous);
        RadioButton athena = (RadioButton) find("Athena");
        assertTrue(athena.isChecked());
        // The answer was taken on the way out, so it can no longer change.
        assertFalse(athena.isEnabled());
        // The answer is already taken, so Next no longer waits for one.
        assertTrue(enabled(R.id.button_next));
    }

    @Test
    public void aTicketIsScannedBeforeTheStoryPlays() throws Exception {
        PresentationActivity player = playLabyrinth(Activity.RESULT_OK);
        assertPage(PageFragmentSimple.class, "King Minos");
        assertEquals("Welcome to Knossos", player.getSupportActionBar().getTitle());
        // Its narration plays, and the play button pauses it.
        ImageButton playPause = player.findViewById(R.id.button_play_pause);
        // The drawable is identified by the resource it was created from.
        assertEquals(R.drawable.ic_pause, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());
        press(R.id.button_play_pause);
        assertEquals(R.drawable.ic_play, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCancelledTicketScanLeavesTheStory() throws Exception {
        assertTrue(playLabyrinth(Activity.RESULT_CANCELED).isFinishing());
    }

    @Test
    public void aQuizLetsTheVisitorOnOnlyAfterItsCorrectAnswers() throws Exception {
        // The narration ends and its page moves on by itself.
        duration = 300;
        playLabyrinth(Activity.RESULT_OK);
        // The page moves on only after 300 ms of playback, which settle alone may not wait for.
        AppHost.idleUntil(() -> page() instanceof PageFragmentVideo);
        assertPage(PageFragmentVideo.class);
        // Restored before the next sources open, so the pages after the video stay put while they
        // are tapped.
        duration = 60000;
        press(R.id.button_next);
        tap("Face the Minotaur");
        assertPage(PageFragmentQuiz.class, "Who built the labyrinth?");
        assertFalse(enabled(R.id.button_next));
        tap("Theseus");
        // The popup shows the answer and, under it, its explanation.
        assertPage(PageFragmentQuiz.class, "No, Theseus came to defeat the Minotaur.");
        // A wrong answer shows its popup but does not enable Next.
        assertFalse(enabled(R.id.button_next));
        tap("Daedalus");
        press(R.id.button_next);
        assertPage(PageFragmentSimple.class, "You made it out");
    }

    @Test
    public void anExperiencePlaysItsFirstPages() throws Exception {
        PresentationActivity player = play("alice", "alice-harbour-walk", PlayerMode.StoryMaker);
        assertPage(PageFragmentSimple.class, "Listen to the gulls");
        assertEquals("The harbour", player.getSupportActionBar().getTitle());
        press(R.id.button_next);
        assertPage(SimpleMenuFragment.class, "Who is walking today?");
        tap("With my family");
        assertPage(DialogueFragment.class, "We go out before sunrise.");
    }

    @Test
    public void nfcPagesTakeTheTagsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NFC has to be present and enabled before play(), or the player has no adapter to enable
        // foreground dispatch on.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        PresentationActivity player = play("alice", "alice-kitchen-tales", PlayerMode.StoryMaker);
        assertEquals(player, Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        press(R.id.button_next);
        assertPage(PageFragmentNFC.class, "Scan the spice jar", "The tag is under the lid");
        assertFalse(enabled(R.id.button_next));
        // A tag without the object's JSON is not taken, not even once the page is left and seen again.
        readTag("honey-jar-tag");
        press(R.id.button_previous);
        press(R.id.button_next);
        assertPage(PageFragmentNFC.class, "Scan the spice jar");
        assertFalse(enabled(R.id.button_next));
        readTag("{\"id\": \"spice-jar-tag\"}");
        assertPage(PageFragmentNFC.class, "spice-jar-tag");
        // The object's title stays above the rescan button, not under it.
        View rescan = page().requireView().findViewById(R.id.nfc_rescan_btn);
        assertEquals(View.VISIBLE, rescan.getVisibility());
        assertTrue(rescan.getTop() >= page().requireView().findViewById(R.id.nfc_prompt).getBottom());
        // What was read, the tag's id too, is given on the way out even after the player is made again.
        controller.recreate();
        AppHost.settle();
        press(R.id.button_next);
        // The tag id sent as bytes 4, 0x1f, 0x2e must come out as "0x041f2e", even though it was
        // read before the recreate.
        assertTrue(ShadowLog.getLogsForTag("PresentationActivity").stream()
                .anyMatch(log -> log.msg.contains("\"unique_id\":\"0x041f2e\"")));
        assertPage(NfcMenuFragment.class, "Scan a jar");
        // An option that the story has disabled is not chosen by its tag.
        ((NfcMenu) page().requireArguments().getParcelable("data")).getMenuOptions().get(0).setDisabled(true);
        readTag("olive-jar-tag");
        assertPage(NfcMenuFragment.class, "Scan a jar");
        readTag("honey-jar-tag");
        assertPage(PageFragmentExhibitBrowser.class);
    }

    @Test
    public void aPageSeenForTheFirstTimeReportsItsSoundReady() throws Exception {
        PresentationActivity player = play("museum-of-myths", "gods-of-olympus", PlayerMode.Storyboard);
        List<Integer> states = new ArrayList<>();
        // observeForever needs no lifecycle owner. It is registered before Next, so every state of
        // the menu's narration is collected in order.
        ViewModelProviders.of(player).get(SharedViewModel.class).getPlaybackStateObservable().observeForever(states::add);
        press(R.id.button_next);
        assertPage(SimpleMenuFragment.class, "Whom will you visit?");
        // The menu's narration is loaded and plays; it has not been heard to its end.
        assertTrue(states.contains(SharedViewModel.PlaybackState.READY));
        assertFalse(states.contains(SharedViewModel.PlaybackState.COMPLETED));
    }

    @Test
    public void aDialogueLeftWhileASilentQuoteWaitsReportsNothingAfterwards() throws Exception {
        // Nikos's line is short; Eleni's has no sound, so the dialogue waits a second after it.
        duration = 300;
        play("alice", "alice-harbour-walk", PlayerMode.StoryMaker);
        press(R.id.button_next);
        tap("With my family");
        AppHost.idleUntil(() -> find("And we sell the fish on the pier by noon.") != null);
        press(R.id.button_previous);
        assertPage(SimpleMenuFragment.class, "Who is walking today?");
        // Two seconds is more than the one-second wait after Eleni's silent quote, so any late
        // report from the dialogue would have arrived by now.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The menu has nothing to play, and the dialogue left behind does not end on it.
        assertFalse(enabled(R.id.button_play_pause));
    }

    @Test
    public void theMediaServiceStartsNoSourceThatItStopped() throws Exception {
        // As on a device, the player refuses a call that its state does not allow.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
        // An empty temporary file is enough for the shadow player, which takes its length from the
        // info provider.
        File sound = File.createTempFile("sound", ".wav");
        sound.deleteOnExit();
        service.setSource(sound.getPath(), true);
        AppHost.settle();
        assertTrue(service.isPlaying());
        service.stop();
        // A stopped MediaPlayer has to be prepared before it can start again; with ASSERT, a start
        // straight after stop would fail the test instead of being ignored.
        service.play();
        assertFalse(service.isPlaying());
    }
}
