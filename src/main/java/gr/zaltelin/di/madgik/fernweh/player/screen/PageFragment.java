package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;

/**
 * Base for player pages: binds MediaPlayerService while started, forwards its broadcasts to the
 * onMedia methods and starts playback once the page is both resumed and bound.
 */
public abstract class PageFragment extends Fragment implements MediaPlayerService.EventListener{

    public static final String TAG = PageFragment.class.getSimpleName();
    public static final String ARG_DATA = "data";

    protected MediaPlayerService mMediaPlayerService;
    protected boolean isUserVisible = false;
    private boolean mBound = false;
    /**
     * True only on the first resume of this fragment, so a revisited page starts without autoplay.
     */
    private boolean mAutoStart;
    private boolean visited = false;

    protected PlayerListener mPlayerListener;

    /** The following initializations guarantee that the view model will be the same for all fragments
     *  associated to the same activity. It also survives rotations. Finally, the instance of the
     *  view model will be destroyed when the activity is destroyed. */
    protected SharedViewModel viewModel;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to MediaPlayerService, cast the IBinder and get the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mMediaPlayerService = binder.getService();
            mBound = true;
            // The binding may finish after onResume; this second check lets start run whichever
            // event comes last.
            startIfPossible();
            onMediaPlayerBind(mMediaPlayerService);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mMediaPlayerService = null;
            mBound = false;
        }
    };

    /*
     * We need to track when the fragment becomes visible and when the service gets bound
     * in order to make the first play/pause decision for the media. We make the playback decision
     * only when both of these conditions are present
     */
    public void start(boolean autoStart) {
        /* Default base implementation does nothing*/
    }

    /**
     * Can run twice if the service reconnects while resumed, so start should tolerate repeated
     * calls.
     */
    private void startIfPossible(){
        if (mBound && isUserVisible){
            start(mAutoStart);
        }
    }

    public void setNextButtonEnabled(boolean state) {
        viewModel.setNextButtonEnabled(state);
    }

    public void onPlaybackCompleted(boolean autoProceed) {
        if (mPlayerListener != null){
            mPlayerListener.onPlaybackCompleted(autoProceed);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach f=" + this);
        try {
            mPlayerListener = (PlayerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PlayerListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate f=" + this);
        // Scoped to the activity, so all pages share one view model.
        viewModel = ViewModelProviders.of(getActivity()).get(SharedViewModel.class);
        if (savedInstanceState != null) {
            visited = savedInstanceState.getBoolean("visited");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("visited", visited);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart f=" + this);
        Intent intent = new Intent(getActivity(), MediaPlayerService.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Called when the restart player action is received. */
    public void restart(){
        /* Default base implementation does nothing*/
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume f=" + this);
        isUserVisible = true;
        // Read before visited is set true below; reversing the two would make every page start
        // manually.
        mAutoStart = !visited;
        // Handle next visibility and status
        viewModel.setNextButtonEnabled(!getRequiresUserInput() || getUserProvidedInput());
        Log.d(TAG, "===> " + String.valueOf(viewModel.getNextButtonEnabledObservable().getValue()));
        // Handle transitions from pause/play to player service
        viewModel.getPlayerActionObservable().observe(this, playerActionObserver);
        // Listen to media player service events
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMediaMessageReceiver,
                new IntentFilter("MediaPlayerService"));
        startIfPossible();
        visited = true;
    }

    /**
     * PLAY and PAUSE are dropped while unbound; RESTART calls restart().
     */
    private final Observer<Integer>  playerActionObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer playerAction) {
            if (playerAction != null) {
                switch (playerAction) {
                    case SharedViewModel.PlayerAction.PLAY:
                        if (mBound){
                            mMediaPlayerService.play();
                        }
                        break;
                    case SharedViewModel.PlayerAction.PAUSE:
                        if (mBound){
                            mMediaPlayerService.pause();
                        }
                        break;
                    case SharedViewModel.PlayerAction.RESTART:
                        restart();
                }
            }
        }
    };

    private final BroadcastReceiver mMediaMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            // A broadcast without a message extra gives null here, and a switch on a null string
            // throws.
            switch (message){
                case "playing":
                    onMediaPlaying();
                    break;
                case "paused":
                    onMediaPaused();
                    break;
                case "completed":
                    onMediaCompleted();
                    break;
                case "ready":
                    onMediaReady();
                    break;
                case "loading":
                    onMediaLoading();
                    break;
                case "error":
                    onMediaError();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause f=" + this);
        isUserVisible = false;
        // Audio stops as soon as the page leaves the foreground, not only when it stops.
        if (mBound){
            mMediaPlayerService.stop();
        }
        viewModel.getPlayerActionObservable().removeObservers(this);
        // Stop listening to media player service events
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaMessageReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop f=" + this);
        if (mBound){
            mMediaPlayerService.stop();
        }

        // Unbind from the service: the binding made in onStart stands until here, whether or not
        // it has connected. Clearing mBound here matters because onServiceDisconnected is not
        // called for a deliberate unbind.
        getActivity().unbindService(mConnection);
        mBound = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy f=" + this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach f=" + this);

        mPlayerListener = null;

    }

    public interface PlayerListener {
        void onTap();
        void checkNfcAvailability();
        void onPlaybackCompleted(boolean autoProceed);
    }


    public void onMediaPlayerBind(MediaPlayerService mediaPlayerService) {}

    @Override
    public void onMediaLoading() {
        this.viewModel.setPlaybackState(SharedViewModel.PlaybackState.LOADING);
    }

    @Override
    public void onMediaReady() {
        // A ready source on a page seen before is reported with the COMPLETED state. The
        // ready broadcast comes after onResume has marked the page visited, so the first visit is
        // told by mAutoStart.
        this.viewModel.setPlaybackState(mAutoStart ? SharedViewModel.PlaybackState.READY
                : SharedViewModel.PlaybackState.COMPLETED);
    }

    @Override
    public void onMediaError() {
        this.viewModel.setPlaybackState(SharedViewModel.PlaybackState.ERROR);
    }

    @Override
    public void onMediaPlaying() {
        this.viewModel.setPlaybackState(SharedViewModel.PlaybackState.PLAYING);
    }

    @Override
    public void onMediaPaused() {
        this.viewModel.setPlaybackState(SharedViewModel.PlaybackState.PAUSED);
    }

    @Override
    public void onMediaCompleted() {
        this.viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
    }

    /**
     * These methods can be overridden by subclasses if the fragment needs user input to continue e.g.
     * a question has been asked or the page is a checkpoint. They can also be used by subclasses to
     * record user input e.g. multiple choice questions
     */
    public boolean getUserProvidedInput(){
        return false;
    }

    public boolean getRequiresUserInput(){
        return false;
    }

    public abstract boolean isVisited();

    public abstract void setVisited(boolean visited);

}
