package gr.zaltelin.di.madgik.fernweh.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

public class MediaPlayerService extends Service {
    private static final String TAG = MediaPlayerService.class.getSimpleName();

    public static final String MESSAGE_FILTER = "MediaPlayerService";
    public static final String MESSAGE_TAG = "message";
    public static final String MESSAGE_READY = "ready";
    public static final String MESSAGE_PLAYING = "playing";
    public static final String MESSAGE_PAUSED = "paused";
    public static final String MESSAGE_COMPLETED = "completed";
    public static final String MESSAGE_LOADING = "loading";
    public static final String MESSAGE_ERROR_LOADING = "error";

    // Possible states of the player
    private static final int END = 8;
    private static final int STOPPED = 7;
    private static final int COMPLETED = 6;
    private static final int PAUSED = 5;
    private static final int STARTED = 4;
    private static final int PREPARED = 3;
    private static final int PREPARING = 2;
    private static final int INITIALIZED = 1;
    private static final int IDLE = 0;
    private static final int ERROR = -1;

    private int mPlayerState;       // ERROR, IDLE, INITIALIZED, PREPARED, STARTED, PREPARING, PAUSED, STOPPED, END
    private MediaPlayer mPlayer;    // Handle the MediaPlayer instance
    private boolean isVideo;        // The source is a Video
    boolean mReadyToPlay = false;   // MediaPlayer is ready to start playing

    /********** Interface for message listening (we broadcast updates) *******************/
    public interface EventListener {
        // Functions to be implemented by the corresponding Activity
        void onMediaReady();
        void onMediaPlaying();
        void onMediaPaused();
        void onMediaCompleted();
        void onMediaLoading();
        void onMediaError();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player exists for the whole life of the service. Every public method uses it
        // directly and assumes onCreate has already run.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayerState = IDLE;
    }

    @Override
    public void onDestroy() {
        release();
    }

    /**********************************************************************************/
    /******************** MANAGE THE MEDIA ********************************************/
    /**********************************************************************************/

    // Prepare a media source and forward play set at value (audio)
    public void setSource(String pathToSource) {
        setSource(pathToSource, false);
    }

    // Prepare a media source and forward play set at value (audio)
    public void setSource(String pathToSource, boolean play) {
        setSource(pathToSource, play, null);
    }

    // Prepare a media source and forward play set at value (video) - surface to render
    public void setSource(String pathToSource, final boolean play, final Surface surface) {
        // Every new source starts from a reset player, so setDataSource is always called in the
        // IDLE state, whatever the previous source left behind.
        resetMediaPlayer();
        broadcastMessage(MESSAGE_LOADING);
        try {
            File sourceFile = new File(pathToSource);
            if (sourceFile.exists()) {              // File exists locally
                mPlayer.setDataSource(pathToSource);
                mPlayerState = INITIALIZED;
                mPlayer.prepareAsync();
                mPlayerState = PREPARING;
                mPlayer.setVolume(1f, 1f);
                // The surface is attached only once preparation finishes, and only for video.
                // Audio sources pass a null surface and keep isVideo false.
                mPlayer.setOnPreparedListener(mediaPlayer -> {
                    if (surface!=null) {
                        mPlayer.setSurface(surface);    // set surface for video rendering
                        isVideo = true;
                    }
                    onReadyToPlay(play);
                });
                mPlayer.setOnCompletionListener(mediaPlayer -> onCompleted());
            } else {        // Only local sources are supported
                // Only local files are supported, so a missing path is reported as a loading error
                // and no exception is thrown.
                Log.e(TAG, "File \"" + pathToSource + "\" does not exist");
                onErrorLoading();
            }
        } catch (IOException e) {
            onErrorLoading();
        } catch (IllegalStateException e ) {
            e.printStackTrace();
            onErrorLoading();
        }
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener){
        mPlayer.setOnVideoSizeChangedListener(listener);
    }

    public void play() {
        // Calls made before onReadyToPlay, or after stop(), are ignored. A request to play during
        // loading has to go through the play flag of setSource.
        if (isReadyToPlay()) {
            mPlayer.start();
            mPlayerState = STARTED;
            broadcastMessage(MESSAGE_PLAYING);
        }
    }

    public void pause() {
        // pause() does nothing unless the player is actually playing, so it broadcasts PAUSED at
        // most once per started playback.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayerState = PAUSED;
            broadcastMessage(MESSAGE_PAUSED);
        }
    }

    public void stop() {
        // stop() is only issued from PREPARING through COMPLETED, and again from STOPPED. IDLE,
        // INITIALIZED, ERROR and END are excluded by this range check.
        if ((INITIALIZED < mPlayerState) && (mPlayerState < END)) {
            mPlayer.stop();
            mPlayerState = STOPPED;
            // A stopped player must be prepared again before it can start.
            mReadyToPlay = false;
        }
    }

    private void reset() {
        mPlayer.reset();
        mPlayerState = IDLE;
    }

    private void release() {
        Log.d(TAG, "RELEASING");
        try {
            // After release the player cannot be reused, and state END keeps stop() from touching
            // it.
            mPlayer.release();
            mPlayerState = END;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void resetMediaPlayer() {
        try {
            reset();
            // Clearing the surface and the size listener keeps a following audio source from
            // rendering into, or reporting to, a previous video view.
            mPlayer.setSurface(null);
            mPlayer.setOnVideoSizeChangedListener(null);
            // Stays false until the prepared callback runs for the new source.
            mReadyToPlay = false;
            isVideo = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    private boolean isReadyToPlay() {
        return mReadyToPlay;
    }

    /**********************************************************************************/
    /********************* CALLBACKS SET TO MEDIA PLAYER ******************************/
    /**********************************************************************************/

    private void onReadyToPlay(boolean play) {
        // The player sets PREPARED itself before this broadcast, so listeners may call play()
        // right away.
        mPlayerState = PREPARED;
        mReadyToPlay = true;     // set flag MediaPlayer ready to play
        broadcastMessage(MESSAGE_READY);
        if (play) {
            play();                     // execute deferred request to change state to STARTED
        } else {
            if (isVideo) {
                // Seeks to 100 ms without starting, so a frame is drawn on the surface as a
                // preview.
                mPlayer.seekTo(100);    // moves first frame of video to surfaceView to show video thumbnail
            }
        }
    }

    private void onCompleted(){
        mPlayerState = COMPLETED;
        broadcastMessage(MESSAGE_COMPLETED);
    }

    private void onErrorLoading() {
        mPlayerState = ERROR;
        broadcastMessage(MESSAGE_ERROR_LOADING);
    }

    private void broadcastMessage(String message) {
        Intent intent = new Intent(MESSAGE_FILTER);
        intent.putExtra(MESSAGE_TAG, message);
        // Local broadcast: only receivers in this app registered for MESSAGE_FILTER get the
        // message, and they read it from the MESSAGE_TAG extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /******************** HANDLE BINDING OF THE SERVICE *****************/
    public class LocalBinder extends Binder {
        /**
         * Only clients in the same process can use this binder, since it hands out the service
         * object itself.
         */
        public MediaPlayerService getService() {
            // Return this instance of the service so clients can call public methods
            return MediaPlayerService.this;
        }
    }
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: the system recreates the service if it is killed.
        return START_STICKY;
    }
}
