/*
 * A menu page whose option is chosen by an NFC tag. While the fragment is resumed, it listens for
 * local broadcasts with action "NFCReader". Status messages change the hint text and colour. Any
 * other message is compared against the option GUIDs, and an enabled match becomes the selection:
 * it replaces the prompt, hides the hint and is broadcast. The selected GUID is saved with the
 * instance state and restored in onCreateView. Messages sent while the fragment is paused are not
 * received, because the receiver is registered only between onResume and onPause.
 */
package gr.zaltelin.di.madgik.fernweh.player.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.menu.NfcMenu;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

public class NfcMenuFragment extends MenuFragment {

    private static final String TAG = NfcMenuFragment.class.getSimpleName();

    private static final String SELECTED_MENU_OPTION = "mSelectedMenuOption";

    private NfcMenu nfcMenu;
    private String mSelectedMenuOption;

    private AutoResizeTextView promptTextView;
    private TextView hintTextView;

    public static NfcMenuFragment newInstance(@NonNull final NfcMenu nfcMenu) {

        NfcMenuFragment fragment = new NfcMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", nfcMenu);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcMenu = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_nfc_menu, container, false);

        promptTextView = rootView.findViewById(R.id.nfc_prompt);
        // A null prompt leaves whatever text the layout defines.
        if (nfcMenu.getPrompt() != null) {
            promptTextView.setText(nfcMenu.getPrompt());
        }

        // show hint
        hintTextView = rootView.findViewById(R.id.nfc_hint);
        if (nfcMenu.getHint() != null) {
            hintTextView.setText(nfcMenu.getHint());
        }

        // The selection is cleared each time the view is built, then taken from saved state if
        // there is any.
        mSelectedMenuOption = null;

        if (savedInstanceState != null) {
            mSelectedMenuOption = savedInstanceState.getString(SELECTED_MENU_OPTION);
            for (NfcMenu.MenuOption menuOption : nfcMenu.getMenuOptions()) {
                // Restoring only shows the chosen option's text as the prompt; the option is not
                // broadcast again. With nothing saved, equals(null) is false for every option, so
                // the prompt is kept.
                if (menuOption.getGuid().equals(mSelectedMenuOption) && !menuOption.isDisabled()) {
                    promptTextView.setText(menuOption.getText());
                    break;
                }
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null is saved when nothing has been selected.
        outState.putString(SELECTED_MENU_OPTION, mSelectedMenuOption);
    }

    /*
    NFC functionality
     */
    private BroadcastReceiver mNfcMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            switch (message) {
                case "nfc_enabled":
                    // show hint
                    hintTextView.setText(nfcMenu.getHint() != null ? nfcMenu.getHint() : "");
                    // Re-enabling NFC restores the menu's own hint, or clears it if there is none,
                    // and resets its colour from the red used for the error cases.
                    hintTextView.setTextColor(getResources().getColor(android.R.color.secondary_text_light));
                    break;
                case "nfc_not_supported":
                    hintTextView.setText(R.string.nfc_not_supported);
                    hintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    break;
                case "nfc_disabled":
                    hintTextView.setText(R.string.nfc_disabled);
                    hintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    break;
                default:
                    // As on restore, a disabled option is not chosen by its tag.
                    for (NfcMenu.MenuOption menuOption : NfcMenuFragment.this.nfcMenu.getMenuOptions()) {
                        Log.d(TAG, "menuOption.getGuid()=" + menuOption.getGuid() + " message=" + message);
                        if (menuOption.getGuid().equals(message) && !menuOption.isDisabled()) {
                            // The GUID is kept so it is saved with the instance state, and so
                            // onResume keeps the hint hidden.
                            mSelectedMenuOption = message;
                            promptTextView.setText(menuOption.getText());
                            hintTextView.setVisibility(View.GONE);

                            broadcastSelectedMenuOption(menuOption);

                            // This break ends only the option loop; the one below ends the switch.
                            // When no option matches, nothing changes.
                            break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registration here is paired with unregistration in onPause, so the receiver is
        // registered only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mNfcMessageReceiver, new IntentFilter("NFCReader"));

        // The hint stays hidden when the fragment resumes with a selection already made.
        if (mSelectedMenuOption != null) {
            hintTextView.setVisibility(View.GONE);
        }

        // The check runs after registration, so the receiver is already listening when the player
        // listener checks NFC availability.
        if (mPlayerListener != null) mPlayerListener.checkNfcAvailability();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mNfcMessageReceiver);
    }

    @Override
    public void restart() {
        // Clears the selection but leaves the prompt and hint as shown. Unlike
        // MenuFragment.restart, it sets the audio source again with autoplay on.
        mSelectedMenuOption = null;
        if (nfcMenu.getAudio() != null) {
            mMediaPlayerService.setSource(nfcMenu.getAudio().getSrc(), true);
        }
    }

    @Override
    public boolean isVisited() {
        return nfcMenu.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        nfcMenu.setVisited(visited);
    }

    @Override
    public void start(boolean autoplay) {
        if (nfcMenu.getAudio() != null) {
            // Without autoplay, the source is set first and the playback state is then published
            // as COMPLETED; InteractiveImageMenuFragment does these two steps in the opposite
            // order.
            if (!autoplay) {
                mMediaPlayerService.setSource(nfcMenu.getAudio().getSrc(), false);
                viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
            } else {
                mMediaPlayerService.setSource(nfcMenu.getAudio().getSrc(), true);
            }
        }
    }
}
