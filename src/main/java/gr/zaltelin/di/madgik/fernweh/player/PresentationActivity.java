package gr.zaltelin.di.madgik.fernweh.player;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.dashboard.BarcodeScannerActivity;
import gr.zaltelin.di.madgik.fernweh.dashboard.PlayerMode;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.Engine;
import gr.zaltelin.di.madgik.fernweh.model.Experience;
import gr.zaltelin.di.madgik.fernweh.model.Transformer;
import gr.zaltelin.di.madgik.fernweh.model.jump.Jump;
import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;
import gr.zaltelin.di.madgik.fernweh.nfc.SessionUserInput;
import gr.zaltelin.di.madgik.fernweh.player.menu.MenuFragment;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Plays a downloaded story page by page. It is started with the story's folder (story.json beside
 * the story's attachment files) and the PlayerMode that tells how story.json is read. The Engine
 * decides the pages and the pager shows them; the buttons move through them and play or pause
 * their media, a menu page moves on through the option chosen, and NFC tags read while the player
 * is in front are handed to the pages. A story that requires a ticket opens the scanner first.
 */
public class PresentationActivity extends BaseActivity implements PageFragment.PlayerListener {
    /**
     * The activity's simple name, used as the log tag.
     */
    private static final String TAG = PresentationActivity.class.getSimpleName();

    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_MODE = "mode";
    public static final String STORY_FILE = "story.json";

    private static final String STATE_STACK = "stack";
    private static final int REQUEST_TICKET_SCAN = 1;

    private Engine engine;
    private PlayerPagerAdapter pagerAdapter;
    private ScrollableViewPager viewPager;
    private SharedViewModel viewModel;
    private ImageButton previousButton;
    private ImageButton playPauseButton;
    private ImageButton nextButton;
    private ProgressBar progressBar;
    private NfcAdapter nfcAdapter;
    /**
     * Inputs given on question and NFC pages, kept in the order given; where they are sent is not
     * decided yet.
     */
    private final List<SessionUserInput> sessionInputs = new ArrayList<>();

    /**
     * The intent that plays the story in folder; mode tells whether story.json is an
     * organization's storyboard or an author's experience.
     */
    public static Intent newIntent(Context context, String folder, PlayerMode mode) {
        return new Intent(context, PresentationActivity.class)
                .putExtra(EXTRA_FOLDER, folder)
                .putExtra(EXTRA_MODE, mode);
    }

    /**
     * A menu choice moves the engine through that option. If fetchNext throws, showLastScreen is
     * skipped and only a warning is logged.
     */
    private final BroadcastReceiver mMenuChoiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Menu.AbstractMenuOption option = intent.getParcelableExtra(MenuFragment.MESSAGE_TAG);
            try {
                engine.fetchNext(option);
                showLastScreen();
            } catch (NoSuchElementException | IllegalArgumentException e) {
                Log.w(TAG, "menu option " + option + " leads nowhere", e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation);
        setSupportActionBar(findViewById(R.id.toolbar));

        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        Experience experience;
        try (InputStream in = new FileInputStream(new File(folder, STORY_FILE))) {
            // Only StoryMaker reads story.json as an Experience; any other mode, or none, goes
            // through the Transformer.
            experience = getIntent().getSerializableExtra(EXTRA_MODE) == PlayerMode.StoryMaker
                    ? Experience.fromStream(in, folder)
                    : new Transformer(in, folder).getExperience();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "unable to read the story in " + folder, e);
            finish();
            // finish() does not end onCreate; without this return the rest would run with no
            // experience.
            return;
        }
        engine = new Engine(experience);
        // The saved stack is restored before the adapter is built and before engine.size() is
        // checked below. A restored player then shows its last page instead of starting again.
        if (savedInstanceState != null) {
            Stack<Engine.State> stack = new Stack<>();
            stack.addAll(savedInstanceState.<Engine.State>getParcelableArrayList(STATE_STACK));
            engine.setStack(stack);
        }

        viewPager = findViewById(R.id.persentation_viewpager);
        // The pager moves only with the engine, through the buttons and the menus.
        viewPager.disableScroll();
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager(), engine);
        viewPager.setAdapter(pagerAdapter);

        // The bar counts every page of the story; a path through its branches shows some of them.
        progressBar = findViewById(R.id.progressBar);
        // Jumps are left out, so the max counts every other screen of every part. For example,
        // parts of 3 and 2 screens holding one jump give 4.
        int pages = 0;
        for (List<? extends Screen> part : experience.getProduction().getContent().values()) {
            for (Screen screen : part) {
                if (!(screen instanceof Jump)) pages++;
            }
        }
        progressBar.setMax(pages);

        previousButton = findViewById(R.id.button_previous);
        playPauseButton = findViewById(R.id.button_play_pause);
        nextButton = findViewById(R.id.button_next);
        previousButton.setOnClickListener(v -> previous());
        playPauseButton.setOnClickListener(v -> playOrPause());
        nextButton.setOnClickListener(v -> next());
        findViewById(R.id.button_end).setOnClickListener(v -> finish());

        viewModel = ViewModelProviders.of(this).get(SharedViewModel.class);
        // updateButtons reads the consent value again from the observable, so the lambda's value
        // is not needed.
        viewModel.getNextButtonEnabledObservable().observe(this, enabled -> updateButtons());
        viewModel.getPlaybackStateObservable().observe(this, this::showPlaybackState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMenuChoiceReceiver,
                new IntentFilter(MenuFragment.MESSAGE_FILTER));
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // With no page yet, started is false and both buttons stay disabled, also while the ticket
        // scanner is open.
        updateButtons();
        if (engine.size() > 0) {
            showLastScreen();
        } else if (savedInstanceState == null) {
            // Only a new player starts here; one restored before its first page still waits for
            // the scanner's result.
            Experience.Production.Metadata metadata = experience.getProduction().getMetadata();
            if (metadata != null && metadata.isRequiresTicketScan()) {
                startActivityForResult(new Intent(this, BarcodeScannerActivity.class), REQUEST_TICKET_SCAN);
            } else {
                next();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TICKET_SCAN) {
            // Cancelling, or a result without data, closes the player: the story does not start
            // without a scanned ticket.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                next();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // engine is null when onCreate returned early, and then no stack is saved.
        if (engine != null) {
            outState.putParcelableArrayList(STATE_STACK, new ArrayList<>(engine.getStack()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags read while the player is in front come to onNewIntent rather than to other apps.
        if (nfcAdapter != null) {
            // SINGLE_TOP makes the tag reach this instance through onNewIntent. The intent is
            // mutable so the system can add the tag's extras to it.
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists send every tag to this activity.
            nfcAdapter.enableForegroundDispatch(this, intent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is off while paused; onResume turns it on again.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMenuChoiceReceiver);
    }

    /**
     * A tag with an NDEF message is handed to the pages as the text of its first record, with
     * the tag id in hex.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Only the first record of the first message is read; other records and messages are
        // ignored.
        if (messages != null && messages.length > 0) {
            NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
            broadcastNfcMessage(textOf(record), Utility.bytesToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)));
        }
    }

    /**
     * A well-known text record gives its text without the status byte and language code; any
     * other record gives its payload as UTF-8.
     */
    private static String textOf(NdefRecord record) {
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            // Bit 7 of the status byte picks the encoding (0 for UTF-8, 1 for UTF-16); the low six
            // bits give the length of the language code. For example, status 0x02 followed by "en"
            // puts the text at index 3.
            int start = 1 + (payload[0] & 0x3f);
            return new String(payload, start, payload.length - start,
                    (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
        }
        return new String(payload, StandardCharsets.UTF_8);
    }

    private void broadcastNfcMessage(String message, @Nullable String id) {
        // Pages listen for this action and these extra keys; the id is null for availability
        // reports.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NFCReader")
                .putExtra("message", message)
                .putExtra("nfc_id", id));
    }

    @Override
    public void checkNfcAvailability() {
        // Reports one of three states through the same broadcast as tag reads.
        broadcastNfcMessage(nfcAdapter == null ? "nfc_not_supported"
                : nfcAdapter.isEnabled() ? "nfc_enabled" : "nfc_disabled", null);
    }

    /** A tap on a page shows or hides the bars around it. */
    @Override
    public void onTap() {
        View controls = findViewById(R.id.controls_layout);
        // The app bar takes the same visibility as the controls, so the two always switch
        // together.
        int visibility = controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        controls.setVisibility(visibility);
        findViewById(R.id.presentation_app_bar_layout).setVisibility(visibility);
    }

    @Override
    public void onPlaybackCompleted(boolean autoProceed) {
        // Auto-proceed follows the same rule as the Next button. A page withholding consent, or
        // the last screen of a part, is not skipped past.
        if (autoProceed && nextButton.isEnabled()) {
            next();
        }
    }

    /** The input of a page that asks for one is taken as the user moves on from it. */
    private void next() {
        // The page being left is the engine's last screen, found by the tag the adapter gives it.
        // Before the first page there is none. Its input is taken before fetchNext changes the
        // engine's size.
        Fragment page = engine.size() > 0
                ? getSupportFragmentManager().findFragmentByTag(pagerAdapter.getTag(engine.size() - 1)) : null;
        if (page instanceof SessionInputProvider) {
            SessionUserInput input = ((SessionInputProvider) page).getSessionInput();
            if (input != null) {
                sessionInputs.add(input);
                Log.i(TAG, "session input " + new Gson().toJson(input));
            }
        }
        engine.fetchNext();
        showLastScreen();
    }

    private void previous() {
        engine.fetchPrevious();
        showLastScreen();
    }

    /**
     * The engine's last screen is the current page: the pager drops the pages after it and shows
     * it, and the buttons and the bar follow.
     */
    private void showLastScreen() {
        int position = engine.size() - 1;
        // The new page reports its own state, if it has media at all.
        viewModel.setPlaybackState(SharedViewModel.PlaybackState.DISABLED);
        // The adapter is told about the new count first, so the pager can move to the new last
        // position.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
        getSupportActionBar().setTitle(pagerAdapter.getPageTitle(position));
        // An ended story fills the bar whatever the path. Otherwise the bar shows the pages on the
        // path, capped at the max; with 5 pages seen of 12 it shows 5/12.
        progressBar.setProgress(engine.hasEnded() ? progressBar.getMax() : Math.min(engine.size(), progressBar.getMax()));
        updateButtons();
    }

    /**
     * Next needs the page's consent and a following screen in the same part; a menu at the end of
     * its part is left through one of its options.
     */
    private void updateButtons() {
        boolean started = engine.size() > 0;
        enable(previousButton, started && engine.hasPrevious());
        // A null value, before any page reports, counts as consent; only an explicit false blocks
        // Next.
        enable(nextButton, started && !Boolean.FALSE.equals(viewModel.getNextButtonEnabledObservable().getValue())
                && !engine.hasEnded() && !engine.isLastScreenOfPart());
    }

    /** A disabled control is drawn faded, so its state shows. */
    private static void enable(ImageButton button, boolean enabled) {
        button.setEnabled(enabled);
        // Alpha 255 is fully opaque; 80 draws the icon at about a third.
        button.setImageAlpha(enabled ? 255 : 80);
    }

    private void playOrPause() {
        Integer state = viewModel.getPlaybackStateObservable().getValue();
        // There is no state until a page reports one, so the tap does nothing.
        if (state == null) return;
        switch (state) {
            case SharedViewModel.PlaybackState.PLAYING:
                viewModel.setPlayerAction(SharedViewModel.PlayerAction.PAUSE);
                break;
            case SharedViewModel.PlaybackState.COMPLETED:
                viewModel.setPlayerAction(SharedViewModel.PlayerAction.RESTART);
                break;
            // Any state that is neither playing nor completed asks to play.
            default:
                viewModel.setPlayerAction(SharedViewModel.PlayerAction.PLAY);
        }
    }

    private void showPlaybackState(Integer state) {
        playPauseButton.setImageResource(state != null && state == SharedViewModel.PlaybackState.PLAYING
                ? R.drawable.ic_pause : R.drawable.ic_play);
        // This relies on the state constants' numeric order: only values from READY to COMPLETED,
        // inclusive, enable the button. DISABLED and null disable it.
        enable(playPauseButton, state != null && state >= SharedViewModel.PlaybackState.READY
                && state <= SharedViewModel.PlaybackState.COMPLETED);
    }
}
