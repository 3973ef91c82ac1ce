/*
 * Shows a prompt asking the user to scan an NFC tag and turns the tag's data into a session input.
 * Local broadcasts with action "NFCReader" reach a receiver that is registered in configureView
 * for each view. That receiver treats three fixed strings as NFC status reports. While mScanning
 * is true, it takes any other message as the scanned object's JSON and keeps it in mObjectScanned,
 * with the tag id from the "nfc_id" extra. start chooses between a waiting state and a scanned
 * state from mObjectScanned, and restart clears it to scan again. getSessionInput converts the
 * stored JSON into a SessionUserInput and sets scanned, which is what hasProvidedInput reports.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.screen.NfcReaderScreen;
import gr.zaltelin.di.madgik.fernweh.nfc.SessionObject;
import gr.zaltelin.di.madgik.fernweh.nfc.SessionUserInput;
import gr.zaltelin.di.madgik.fernweh.player.SessionInputProvider;
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a Fragment that represents an NFC reader screen
 * <p>
 * This screen provides the user with an image and a prompt, asking to scan an NFC tag. Then it
 * allows for receiving an intent when a tag is scanned and identifies the tag based on the object
 * that is wrapped around.
 * </p>
 */
public class PageFragmentNFC extends PageFragment implements SessionInputProvider {
    private static final String TAG = PageFragmentNFC.class.getSimpleName();
    /**
     * Bundle keys for the state that onSaveInstanceState writes and onCreateView reads back.
     */
    private static final String SCANNED_KEY = "scanned";
    private static final String OBJECT_SCANNED_KEY = "mObjectScanned";
    private static final String TAG_ID_SCANNED_KEY = "mTagIdScanned";
    /**
     * JSON field that a payload must carry before the receiver shows its title and enables the
     * next button; configureView reads it again after recreation.
     */
    private static final String TAG_ID = "id";
    private NfcReaderScreen nfcReaderScreen; // data
    /**
     * Set only once getSessionInput has handed the object on. hasProvidedInput reports it, and a
     * restored true value makes configureView hide the scan prompt.
     */
    private boolean scanned;
    private TextView hintTextView;
    private ImageView promptImage;
    private AutoResizeTextView promptTextView;
    private Button rescanButton;
    /**
     * True while the screen waits for a tag. start sets it when nothing is stored, and it is
     * cleared once a payload parses or by disableScreen, so tag messages outside that window are
     * ignored.
     */
    private boolean mScanning;
    /**
     * Tag identifier from the broadcast's "nfc_id" extra; getSessionInput copies it into the
     * session object's unique_id.
     */
    private String mTagIdScanned;
    /**
     * Raw JSON of the last accepted tag. A non-null value means a scan exists, and start,
     * configureView and getSessionInput all branch on it.
     */
    private String mObjectScanned;
    /**
     * A single two-second countdown that start runs when the skip-NFC setting is on; only its
     * finish does anything.
     */
    private final CountDownTimer mCancelableCounter = new CountDownTimer(2 * 1000, 2 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Lets the user move on without scanning a tag.
            setNextButtonEnabled(true);
        }
    };
    private final BroadcastReceiver mNfcMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages that arrive while this page is not visible to the user are dropped.
            if (!isUserVisible) return;
            String message = intent.getStringExtra("message");
            // The three fixed strings are status reports; any other message is taken as a tag's
            // payload.
            switch (message) {
                case "nfc_not_supported":
                    if (nfcReaderScreen.getPrompt() != null) {
                        promptTextView.setText(nfcReaderScreen.getPrompt());
                    }
                    hintTextView.setText(R.string.nfc_not_supported);
                    hintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    hintTextView.setVisibility(View.VISIBLE);
                    // When NFC cannot be used, the next button is enabled so the flow can continue
                    // without a scan.
                    setNextButtonEnabled(true);
                    break;
                case "nfc_disabled":
                    if (nfcReaderScreen.getPrompt() != null) {
                        promptTextView.setText(nfcReaderScreen.getPrompt());
                    }
                    hintTextView.setText(R.string.nfc_disabled);
                    hintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    hintTextView.setVisibility(View.VISIBLE);
                    setNextButtonEnabled(true);
                    break;
                // Status only: the next button keeps the state that start gave it.
                case "nfc_enabled":
                    if (nfcReaderScreen.getPrompt() != null) {
                        promptTextView.setText(nfcReaderScreen.getPrompt());
                    }
                    if (nfcReaderScreen.getHint() != null) {
                        hintTextView.setText(String.format(getResources().getString(R.string.nfc_hint_preset), nfcReaderScreen.getHint()));
                        hintTextView.setVisibility(View.VISIBLE);
                    } else {
                        hintTextView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    Log.d(TAG, "message=" + message + " mScanning=" + mScanning);
                    if (mScanning) {
                        try {
                            // The tag id is stored before parsing, so it is replaced even when the
                            // message then fails to parse.
                            mTagIdScanned = intent.getExtras().getString("nfc_id");
                            JSONObject jObject = new JSONObject(message);
                            // The payload is kept as soon as it parses, even without an "id". For
                            // example, {"id":"a7"} shows the title SessionObject gives for a7 and
                            // enables next, while {"name":"x"} is stored and the view is left
                            // unchanged.
                            mObjectScanned = message;
                            if (!jObject.isNull(TAG_ID)) {
                                SessionObject sessionObject = new SessionObject();
                                sessionObject.id = jObject.getString(TAG_ID);
                                promptTextView.setText(sessionObject.getTitle(getContext()));
                                hintTextView.setVisibility(View.GONE);
                                if (nfcReaderScreen.getRescanPrompt() != null) {
                                    rescanButton.setText(nfcReaderScreen.getRescanPrompt());
                                }
                                // The prompt image gives way to the rescan button, whose click
                                // runs restart.
                                promptImage.setVisibility(View.GONE);
                                rescanButton.setVisibility(View.VISIBLE);
                                setNextButtonEnabled(true);
                            }
                            // Cleared for any payload that parses, so a second tag is ignored
                            // until restart goes back into scanning.
                            mScanning = false;
                        } catch (JSONException e) {
                            // Malformed JSON leaves mScanning true and nothing stored, so the
                            // next tag can still be read.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The screen data travels in the arguments under "data" and is read back in onCreate.
     */
    public static PageFragmentNFC newInstance(NfcReaderScreen screen) {
        PageFragmentNFC pfn = new PageFragmentNFC();
        Bundle args = new Bundle();
        args.putParcelable("data", screen);
        pfn.setArguments(args);
        return pfn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcReaderScreen = getArguments().getParcelable("data");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The values are written before super so they go into the same bundle; they are read back
        // in onCreateView, not onCreate.
        outState.putBoolean(SCANNED_KEY, scanned);
        outState.putString(OBJECT_SCANNED_KEY, mObjectScanned);
        outState.putString(TAG_ID_SCANNED_KEY, mTagIdScanned);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Registration is tied to the view: configureView registers on every onCreateView, and
        // this unregisters, so a recreated view does not add a second receiver.
        super.onDestroyView();

        // Prevent the fragment from receiving the NFC action broadcast
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNfcMessageReceiver);
    }

    /**
     * Hides the prompt image, hint and rescan button and stops accepting tags; start shows the
     * rescan button again after calling this.
     */
    private void disableScreen() {
        promptImage.setVisibility(View.GONE);
        hintTextView.setVisibility(View.GONE);
        rescanButton.setVisibility(View.GONE);
        mScanning = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_presentation_nfc, container, false);
        // configureView below needs scanned and mObjectScanned, so they are restored before it
        // runs.
        if (savedInstanceState != null) {
            scanned = savedInstanceState.getBoolean(SCANNED_KEY);
            mObjectScanned = savedInstanceState.getString(OBJECT_SCANNED_KEY);
            mTagIdScanned = savedInstanceState.getString(TAG_ID_SCANNED_KEY);
        } else {
            // A fresh view starts unscanned; mObjectScanned and mTagIdScanned keep whatever values
            // the fields already hold.
            scanned = false;
        }
        configureView(rootView);
        return rootView;
    }

    private void configureView(View rootView) {
        promptImage = rootView.findViewById(R.id.nfc_prompt_img);
        promptTextView = rootView.findViewById(R.id.nfc_prompt);
        hintTextView = rootView.findViewById(R.id.nfc_hint);
        rescanButton = rootView.findViewById(R.id.nfc_rescan_btn);
        rescanButton.setOnClickListener(view -> restart());
        if (scanned) {
            disableScreen();
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mNfcMessageReceiver, new IntentFilter("NFCReader"));

        // After recreation the prompt shows the restored object's title again. getString throws
        // when "id" is absent; that is caught, and the prompt stays as laid out.
        if (mObjectScanned != null) {
            try {
                JSONObject jObject = new JSONObject(mObjectScanned);
                SessionObject sessionObject = new SessionObject();
                sessionObject.id = jObject.getString(TAG_ID);
                promptTextView.setText(sessionObject.getTitle(getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void restart() {
        // Clearing the payload makes start take the waiting branch and set mScanning. scanned and
        // mTagIdScanned are left as they are.
        mObjectScanned = null;
        start(true);
    }

    @Override
    public boolean isVisited() {
        return nfcReaderScreen.isVisited();
    }

    @Override
    public boolean hasProvidedInput() {
        // Stays false after a tag has been read, until getSessionInput has run with a stored
        // payload.
        return scanned;
    }

    @Override
    public void setVisited(boolean visited) {
        nfcReaderScreen.setVisited(visited);
    }

    @Override
    public SessionUserInput getSessionInput() {
        if (mObjectScanned != null) {
            // The stored JSON is deserialized again on each call. The tag id comes from the
            // broadcast extra, not the payload, and is added as unique_id.
            SessionObject sessionObject = new GsonBuilder().disableHtmlEscaping().create().fromJson(mObjectScanned, SessionObject.class);
            sessionObject.unique_id = mTagIdScanned;

            SessionUserInput sessionInput = new SessionUserInput();
            sessionInput.type = "nfc";
            if (nfcReaderScreen.getNfcGuid() != null) {
                sessionInput.input_id = nfcReaderScreen.getNfcGuid();
            }
            if (nfcReaderScreen.getPrompt() != null) {
                sessionInput.prompt = nfcReaderScreen.getPrompt();
            }
            sessionInput.object = sessionObject;
            // Handing the input on locks the screen: scanned turns true, and the prompt and rescan
            // button are hidden.
            scanned = true;
            disableScreen();
            return sessionInput;
        }
        Log.e(TAG, "Could not retrieve NFC input because there was no object scanned");
        // Callers get null when no payload is stored.
        return null;
    }

    @Override
    public void start(boolean autoStart) {
        super.start(autoStart);
        // Already scanned: show the result with next enabled and a rescan option.
        if (mObjectScanned != null) {
            disableScreen();
            setNextButtonEnabled(true);
            promptImage.setVisibility(View.GONE);
            promptTextView.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.GONE);
            if (nfcReaderScreen.getRescanPrompt() != null) {
                rescanButton.setText(nfcReaderScreen.getRescanPrompt());
            }
            rescanButton.setVisibility(View.VISIBLE);
            mScanning = false;
        } else {
            // Nothing stored: wait for a tag with next disabled, and ask the player listener to
            // check NFC availability.
            setNextButtonEnabled(false);
            promptImage.setVisibility(View.VISIBLE);
            promptTextView.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.VISIBLE);
            rescanButton.setVisibility(View.GONE);
            mScanning = true;
            if (mPlayerListener != null) {
                mPlayerListener.checkNfcAvailability();
            }
        }

        // Enable the next button after a delay when skipping NFC is turned on in the settings
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getActivity().getResources().getString(R.string.settings_skip_nfc_key), false)) {
            // Runs whether or not a tag is stored.
            mCancelableCounter.start();
        }
    }
}
