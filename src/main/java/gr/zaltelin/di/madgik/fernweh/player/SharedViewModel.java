/*
 * Holds the state shared between the player and its page fragments as three observables: a player
 * action sent through a SingleLiveEvent, whether the next button is enabled, and the current
 * playback state. The getters return the observables themselves, so callers can observe them. Each
 * setter calls setValue, which LiveData requires to run on the main thread.
 */
package gr.zaltelin.di.madgik.fernweh.player;

import androidx.annotation.IntDef;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SharedViewModel extends ViewModel {

    /**
     * These are source-retention int definitions: lint checks arguments annotated with them, but
     * nothing is kept at run time, and the setters accept any Integer.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PlayerAction.INIT, PlayerAction.PLAY, PlayerAction.PAUSE, PlayerAction.RESUME, PlayerAction.STOP, PlayerAction.RESTART})
    public @interface PlayerAction {
        int INIT = 0;
        int PLAY = 1;
        int PAUSE = 2;
        int RESUME = 3;
        int STOP = 4;
        int RESTART = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PlaybackState.LOADING, PlaybackState.READY, PlaybackState.PLAYING, PlaybackState.PAUSED, PlaybackState.COMPLETED, PlaybackState.DISABLED, PlaybackState.ERROR})
    public @interface PlaybackState {
        // Numbering here starts at 1, while PlayerAction starts at 0, so values from the two sets
        // overlap and cannot be told apart by number alone.
        int LOADING = 1;
        int READY = 2;
        int PLAYING = 3;
        int PAUSED = 4;
        int COMPLETED = 5;
        int DISABLED = 6;
        int ERROR = 7;
    }

    private SingleLiveEvent<Integer> playerActionObservable = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> nextButtonEnabledObservable = new MutableLiveData<>();
    private MutableLiveData<Integer> playbackStateObservable = new MutableLiveData<>();

    public SingleLiveEvent<Integer> getPlayerActionObservable() {
        return playerActionObservable;
    }

    public void setPlayerAction(Integer playerAction) {
        playerActionObservable.setValue(playerAction);
    }

    public MutableLiveData<Boolean> getNextButtonEnabledObservable() {
        return nextButtonEnabledObservable;
    }

    public void setNextButtonEnabled(Boolean enabled) {
        nextButtonEnabledObservable.setValue(enabled);
    }

    public MutableLiveData<Integer> getPlaybackStateObservable() {
        return playbackStateObservable;
    }

    public void setPlaybackState(Integer playbackState) {
        playbackStateObservable.setValue(playbackState);
    }

}
