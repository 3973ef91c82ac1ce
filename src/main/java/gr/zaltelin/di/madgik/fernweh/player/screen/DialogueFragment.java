/*
 * Plays a dialogue page as a chat that grows one speech bubble at a time. The screen's quotes,
 * each paired with its character, form mConversation, and mConversationList holds the part already
 * shown by the adapter. Each added quote is played through the bound media service. The completed
 * broadcast reaches onMediaCompleted, which appends and plays the next quote, and the last one
 * reports the page complete. Quotes with no audio, and playback errors, advance after a one-second
 * CountDownTimer instead. A manual start shows every quote at once, and tapping a bubble replays
 * that quote.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.screen.DialogueScreen;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;

import java.util.ArrayList;
import java.util.List;

public class DialogueFragment extends PageFragment implements DialogueSpeechListAdapter.OnItemClickListener {

    private static final String TAG = DialogueFragment.class.getSimpleName();

    /**
     * Milliseconds to wait before a silent or failed quote counts as completed; used as both the
     * duration and the tick interval of the CountDownTimer.
     */
    private static final int MISSING_AUDIO_DELAY = 1000;
    /**
     * The pending delay of a silent or failed quote; cancelled when the dialogue restarts or pauses.
     */
    private CountDownTimer missingAudioTimer;

    private DialogueScreen dialogueScreen;
    /**
     * Index into mConversation of the quote being played; onMediaCompleted increments it before
     * deciding what comes next, so it can reach mConversation.size().
     */
    private int currentSpeechPosition;
    /**
     * The quotes revealed so far. The adapter holds this same list, so every change here is
     * followed by notifyDataSetChanged, and the reference must stay fixed.
     */
    private final List<DialogueSpeech> mConversationList = new ArrayList<>();
    /**
     * Every quote of the screen in order, rebuilt each time the view is created.
     */
    private List<DialogueSpeech> mConversation;
    private DialogueSpeechListAdapter mDialogueSpeechListAdapter;
    private RecyclerView recyclerView;

    /**
     * True while quotes are revealed one by one; false after a manual start, when any completed
     * quote reports the page complete.
     */
    private boolean autoProceed = true;
    /**
     * Set by an auto start. Together with finished, which onPause sets, it gates whether
     * onMediaCompleted may append the next quote.
     */
    private boolean started = false;
    private boolean finished = false;


    public static DialogueFragment newInstance(DialogueScreen dialogueScreen) {
        DialogueFragment fragment = new DialogueFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DATA, dialogueScreen);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments that newInstance stored, so the screen is available again when
        // the system recreates the fragment.
        dialogueScreen = getArguments().getParcelable(ARG_DATA);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_presentation_conversation, container, false);
        configureView(view);
        return view;
    }

    private void configureView(View view) {
        ImageView background = view.findViewById(R.id.image);
        // Without an image the ImageView is removed from its parent, so no tap handler is attached
        // either.
        if (dialogueScreen.getImage() != null){
            String imagePath = dialogueScreen.getImage().getSrc();
            Glide.with(this)
                    .load(imagePath)
                    .placeholder(R.drawable.placeholder_large)
                    .error(R.drawable.placeholder_large)
                    .dontAnimate()
                    .signature(Utility.getSignatureFromFilePath(imagePath))
                    .into(background);
            background.setOnClickListener(v -> {
                if (mPlayerListener != null){
                    mPlayerListener.onTap();
                }

            });
        } else {
            Log.w(TAG, "No image provided in page");
            ViewGroup parent = (ViewGroup) background.getParent();
            parent.removeView(background);
        }

        // Builds the full conversation with an instance initializer of an anonymous ArrayList
        // subclass. A null quote list gives an empty conversation, and each quote is paired with
        // the character the screen returns for it.
        mConversation = new ArrayList<DialogueSpeech>(){{
            if (dialogueScreen.getQuoteList() != null) {
                for (DialogueScreen.Quote quote : dialogueScreen.getQuoteList()) {
                    add(new DialogueSpeech(dialogueScreen.getCharacter(quote), quote));
                }
            }
        }};

        // The adapter gets mConversationList rather than mConversation, so it starts empty and
        // shows only the quotes revealed so far.
        mDialogueSpeechListAdapter = new DialogueSpeechListAdapter(mConversationList);
        mDialogueSpeechListAdapter.setOnItemClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview_conversation);
        recyclerView.setAdapter(mDialogueSpeechListAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
    }


    @Override
    public void onItemClick(View view, int position) {
        // A tapped quote with audio plays at once. One without audio gets autoStart false, so
        // playSpeech starts no timer and the dialogue does not advance from it.
        playSpeech(position, mConversation.get(position).getQuote().getAudio() != null);
    }


    @Override
    public void restart() {
        start(true);
    }


    @Override
    public boolean isVisited() {
        return dialogueScreen.isVisited();
    }


    @Override
    public void setVisited(boolean isVisited) {
        dialogueScreen.setVisited(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer-driven chain: a pending delay is cancelled, and no onMediaCompleted adds
        // further quotes after the fragment pauses.
        finished = true;
        if (missingAudioTimer != null) missingAudioTimer.cancel();
    }

    @Override
    public void start(boolean autoStart) {
        super.start(autoStart);
        // On manual start show the whole conversation at once
        if (!autoStart){
            // A manual start, made by the base class when the page was visited before, reveals all
            // quotes and reports COMPLETED straight away. An empty conversation leaves the
            // playback state unchanged.
            mConversationList.clear();
            mConversationList.addAll(mConversation);
            mDialogueSpeechListAdapter.notifyDataSetChanged();
            // Disable autoProceed
            autoProceed = false;

            // Update playback state
            if (mConversation.size() > 0){
                viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
            }
        } else {
            // An auto start, which restart also uses, clears the list, cancels any pending delay
            // and replays from the first quote.
            started = true;
            finished = false;
            reset();
            // Start from the first element
            currentSpeechPosition = 0;
            addNewSpeech(currentSpeechPosition);
        }
    }

    private void reset(){
        // Cancelling first stops a delay left from a previous run from calling onMediaCompleted
        // into the new one.
        if (missingAudioTimer != null) missingAudioTimer.cancel();
        mConversationList.clear();
        mDialogueSpeechListAdapter.notifyDataSetChanged();
        // Enable autoProceed
        autoProceed = true;
    }

    private void addNewSpeech(int speechPosition){
        if (mConversation != null) {
            // Out-of-range positions do nothing, which also ends the chain once no quote is left.
            if (speechPosition >= 0 && (speechPosition < mConversation.size())) {
                // contains compares the same DialogueSpeech objects taken from mConversation, so a
                // quote already shown is played again without getting a second bubble.
                if (!mConversationList.contains(mConversation.get(speechPosition))) {
                    mConversationList.add(mConversation.get(speechPosition));
                    mDialogueSpeechListAdapter.notifyDataSetChanged();
                }
                playSpeech(speechPosition, true);
            }
        }
    }

    /**
     * autoStart decides both whether the media service plays the source at once and whether a
     * silent quote starts the advance timer.
     */
    private void playSpeech(int position, boolean autoStart){
        DialogueScreen.Quote quote = mConversation.get(position).getQuote();
        if (quote.getAudio() != null){
            this.mMediaPlayerService.setSource(quote.getAudio().getSrc(), autoStart);
        } else {
            // Missing audio
            this.mMediaPlayerService.stop();
            // A silent quote stops the previous audio and sets DISABLED, since there is nothing to
            // play or pause.
            viewModel.setPlaybackState(SharedViewModel.PlaybackState.DISABLED);
            if (autoStart){
                missingAudioTimer = new CountDownTimer(MISSING_AUDIO_DELAY, MISSING_AUDIO_DELAY) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        onMediaCompleted();
                    }
                }.start();
            }
        }
        currentSpeechPosition = position;
        // Scrolling keeps the bubble being played in view.
        this.recyclerView.scrollToPosition(currentSpeechPosition);
    }

    @Override
    public void onMediaCompleted() {
        // With three quotes, the completions of positions 0 and 1 append quotes 1 and 2.
        // Completing 2 raises the index to 3, which equals the size, so the base sets COMPLETED
        // and the page completion is reported with the screen's auto-proceed flag.
        currentSpeechPosition++;
        if ((currentSpeechPosition >= mConversation.size()) && autoProceed){
            super.onMediaCompleted();
            onPlaybackCompleted(dialogueScreen.hasAutoProceed());
        } else if (!autoProceed) {
            super.onMediaCompleted();
            onPlaybackCompleted(dialogueScreen.hasAutoProceed());
        } else if ((started && !finished)){
            addNewSpeech(currentSpeechPosition);
        }
    }

    @Override
    public void onMediaError() {
        // The base sets the ERROR state; the delay then lets the dialogue move past the quote that
        // failed to play.
        super.onMediaError();
        missingAudioTimer = new CountDownTimer(MISSING_AUDIO_DELAY, MISSING_AUDIO_DELAY) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onMediaCompleted();
            }
        }.start();
    }


    /**
     * Pairs a quote with its speaking character. It is written to a Parcel as the character and
     * then the quote, and read back in that same order.
     */
    static class DialogueSpeech implements Parcelable {

        private final DialogueScreen.Character character;
        private final DialogueScreen.Quote quote;

        DialogueSpeech(DialogueScreen.Character character, DialogueScreen.Quote quote) {
            this.character = character;
            this.quote = quote;
        }

        DialogueSpeech(Parcel in) {
            character = in.readParcelable(DialogueScreen.Character.class.getClassLoader());
            quote = in.readParcelable(DialogueScreen.Quote.class.getClassLoader());
        }

        DialogueScreen.Character getCharacter() {
            return character;
        }

        DialogueScreen.Quote getQuote() {
            return quote;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(character, flags);
            dest.writeParcelable(quote, flags);
        }

        static final Parcelable.Creator<DialogueSpeech> CREATOR = new Parcelable.Creator<DialogueSpeech>() {
            public DialogueSpeech createFromParcel(Parcel in) {
                return new DialogueSpeech(in);
            }

            public DialogueSpeech[] newArray(int size) {
                return new DialogueSpeech[size]; }
        };
    }



}
