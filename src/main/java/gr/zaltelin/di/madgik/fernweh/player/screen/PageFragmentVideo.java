/*
 * Plays a screen's video through the shared media service onto a TextureView and sizes that view
 * to keep the video's aspect ratio. The source needs both a Surface and the service. start sets
 * the source if a surface already exists, and onSurfaceTextureAvailable sets it if the service is
 * connected; both use the autoplay choice held in startAutomatically. When the player reports the
 * video size, fitVideoToScreen fits the video to the fragment's view. After a rotation, the fit
 * waits until a layout pass shows the new width.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.screen.VideoScreen;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;

/**
 * Provides a fragment for a screen which plays a video.
 */
public class PageFragmentVideo extends PageFragment implements TextureView.SurfaceTextureListener {
    private static final String TAG = PageFragmentVideo.class.getSimpleName();

    private VideoScreen videoScreen;
    /**
     * Recorded at view creation so that onConfigurationChanged can ignore changes that keep the
     * orientation.
     */
    private int mCurrentOrientation;
    private TextureView mTextureView;
    private String mVideoPath;
    private Surface mSurface;
    /**
     * Fragment view size taken at the last fit attempt; onConfigurationChanged compares the root's
     * new width against windowWidth.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Video size from the player's size callback; zero until the first callback.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Remembers whether the last start asked for autoplay. The source may only be set later, once
     * the surface exists.
     */
    private boolean startAutomatically = true;

    public static PageFragmentVideo newInstance(VideoScreen videoScreen) {
        PageFragmentVideo fragment = new PageFragmentVideo();

        Bundle data = new Bundle();
        data.putParcelable("data", videoScreen);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoScreen = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mCurrentOrientation = getResources().getConfiguration().orientation;
        View root = inflater.inflate(R.layout.fragment_presentation_video, container, false);
        configureView(root);

        return root;
    }

    private void configureView(View root) {
        mTextureView = root.findViewById(R.id.video);
        mTextureView.setSurfaceTextureListener(this);
        mTextureView.setOnClickListener(v -> {
            if (mPlayerListener != null)
                mPlayerListener.onTap();
        });

        mVideoPath = videoScreen.getVideo() != null ? videoScreen.getVideo().getSrc() : "";
    }

    private void setSourceVideo() {
        mMediaPlayerService.setSource(mVideoPath, startAutomatically, mSurface);
        // The size listener is registered again after each setSource, so each new source refits
        // the view once its dimensions are known.
        mMediaPlayerService.setOnVideoSizeChangedListener((mediaPlayer, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;

            fitVideoToScreen();
        });
    }

    @Override
    public void start(boolean autoStart) {
        // Stored even when no surface exists yet, so that onSurfaceTextureAvailable uses the same
        // choice later.
        startAutomatically = autoStart;
        if (!autoStart) {
            // A manual start reports COMPLETED at once, without waiting for the video.
            viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
        }

        if (mSurface != null) {
            setSourceVideo();
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the texture in a Surface that the media service can render into.
        mSurface = new Surface(surface);

        // If the service is not connected yet, the source is set by a later start instead.
        if (mMediaPlayerService != null) {
            setSourceVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    /**
     * Returning true lets the framework release the SurfaceTexture itself. The Surface wrapping it
     * is released here; a new one comes with the next texture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}


    @Override
    public void restart() {
        // Resumes the current video; does nothing before the service is connected.
        if (mMediaPlayerService != null) {
            mMediaPlayerService.play();
        }
    }

    @Override
    public boolean isVisited() {
        return videoScreen.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        videoScreen.setVisited(visited);
    }

    @Override
    public void onMediaCompleted() {
        super.onMediaCompleted();
        // Completion passes only the screen's auto-proceed flag.
        onPlaybackCompleted(videoScreen.hasAutoProceed());
    }

    /**
     * Both scale factors are 1, so the matrix leaves the content unchanged and the new layout
     * params alone set the displayed size.
     */
    private void updateTextureViewSize(int viewWidth, int viewHeight) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float pivotPointX = viewWidth / 2;
        float pivotPointY = viewHeight / 2;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

        mTextureView.setTransform(matrix);
        mTextureView.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, viewHeight));
    }

    private void fitVideoToScreen() {
        // A null context means the fragment is detached, so there is no view to measure.
        if (getContext() == null) {
            return;
        }

        View view = getView();
        windowWidth = view.getWidth();
        windowHeight = view.getHeight();

        // Returns early before layout has run or before the first size callback; this also keeps
        // both divisions below away from zero.
        if (windowHeight == 0 || windowWidth == 0 || mVideoHeight == 0 || mVideoWidth == 0)
            return;


        // Example: a 1080x1920 portrait view and a 1920x1080 video give 0.5625 <= 1.78, so the
        // width stays 1080 and the height is 1080*1080/1920 = 607 after integer division.
        if ((float) windowWidth / windowHeight <= (float) mVideoWidth / mVideoHeight) { // video is wider than window, fit window width
            int viewWidth = windowWidth;
            int viewHeight = mVideoHeight * viewWidth / mVideoWidth;
            updateTextureViewSize(viewWidth, viewHeight);
        } else { // video is taller than window, fit window height
            // Example: a 1920x1080 view and a 1080x1920 video take this branch: the height is 1080
            // and the width 1080*1080/1920 = 607.
            int viewHeight = windowHeight;
            int viewWidth = mVideoWidth * viewHeight / mVideoHeight;
            updateTextureViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only rotations act. The new sizes are not ready yet, so the fit waits for a global
        // layout pass.
        if (mCurrentOrientation != newConfig.orientation) {
            mCurrentOrientation = newConfig.orientation;

            View root = getView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The fit runs only once the root width has grown after turning to landscape,
                    // or shrunk after turning to portrait, which shows the new layout has
                    // happened. Until then the listener stays registered and checks every layout
                    // pass.
                    if ((root.getWidth() > windowWidth && mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)
                            || (root.getWidth() < windowWidth && mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)) {
                        fitVideoToScreen();
                        // Removed after the first matching pass so that later layouts do not refit
                        // again.
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

}
