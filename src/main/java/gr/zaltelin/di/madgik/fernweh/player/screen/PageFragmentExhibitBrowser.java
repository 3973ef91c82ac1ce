package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveImageScreen;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;
import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;

import java.util.List;

/**
 * Implementation of a Fragment that represents an exhibit browser screen
 * <p>
 * This screen provides the user with an image map view containing an image and a defined set of
 * points of interest. By tapping on a point of interest, the user triggers an action that might be
 * playing an audio file.
 * </p>
 */
public class PageFragmentExhibitBrowser extends PageFragment {
    private static final String TAG = PageFragmentExhibitBrowser.class.getSimpleName();

    private static final String SELECTED_POI_KEY = "selected_poi";
    private InteractiveImageScreen interactiveImageScreen; // data
    private PointOfInterest selectedPointOfInterest; // data
    private ImageMapView imageMapView;

    /**
     * Passes the screen through the fragment arguments so it survives recreation; onCreate reads
     * it back under the same "data" key.
     */
    public static PageFragmentExhibitBrowser newInstance(InteractiveImageScreen screen) {
        PageFragmentExhibitBrowser pfe = new PageFragmentExhibitBrowser();
        Bundle args = new Bundle();
        args.putParcelable("data", screen);
        pfe.setArguments(args);
        return pfe;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen always comes from the arguments, while the selection comes only from saved
        // state, so a fresh instance starts with nothing selected.
        interactiveImageScreen = getArguments().getParcelable("data");
        if (savedInstanceState != null) {
            selectedPointOfInterest = savedInstanceState.getParcelable(SELECTED_POI_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SELECTED_POI_KEY, selectedPointOfInterest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_presentation_exhibit_browser, container,
                false);
        configureView(rootView);
        return rootView;
    }

    private void configureView(View rootView) {
        // Set image
        imageMapView = rootView.findViewById(R.id.exhibit_browser_imagemapview);
        if (interactiveImageScreen.getImage() != null) {
            imageMapView.setImage(interactiveImageScreen.getImage().getSrc());
            List<PointOfInterest> pointOfInterestList =
                    interactiveImageScreen.getPointOfInterestList();
            if (pointOfInterestList != null) {
                // Initialize POI selection by tapping
                imageMapView.setPointOfInterestList(pointOfInterestList);
                // Tapping a POI records it for state saving and start(), shows its info box, and
                // plays its audio at once if it has any.
                imageMapView.setOnPoiSelectedListener(pointOfInterest -> {
                    selectedPointOfInterest = pointOfInterest;
                    imageMapView.setInfoBox(pointOfInterest);
                    // Until the service connects there is nothing to play or stop.
                    if (pointOfInterest.getAudio() != null) {
                        if (mMediaPlayerService != null) mMediaPlayerService.setSource(pointOfInterest.getAudio().getSrc(), true);
                    } else {
                        // Stop in case the previous one is playing
                        if (mMediaPlayerService != null) mMediaPlayerService.stop();
                        // Playback state DISABLED is set together with stop() wherever playback is
                        // halted here.
                        viewModel.setPlaybackState(SharedViewModel.PlaybackState.DISABLED);
                    }
                });
                // Cancelling a selection stops audio the same way a POI without audio does.
                imageMapView.setOnSelectionCanceled(() -> {
                    if (mMediaPlayerService != null) mMediaPlayerService.stop();
                    viewModel.setPlaybackState(SharedViewModel.PlaybackState.DISABLED);
                });

                imageMapView.setOnEmptyAreaTapListener(() -> {
                    if (mPlayerListener != null) {
                        mPlayerListener.onTap();
                    }
                });
            }
        } else {
            // Show that something's wrong
            Log.w(TAG, "No image provided in page");
            // Without an image no POIs, listeners or taps are wired, so the page stays blank and
            // does not react.
            imageMapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMediaPlayerBind(MediaPlayerService mediaPlayerService) {
        super.onMediaPlayerBind(mediaPlayerService);
        // The restored selection is pushed back into the view only once the player service is
        // bound, since selecting may lead to playback.
        if (selectedPointOfInterest != null) {
            imageMapView.setSelectedPointOfInterest(selectedPointOfInterest);
        }
    }

    @Override
    public void start(boolean autoStart) {
        // On a manual start with a selected POI that has audio, the source is loaded without
        // autoplay and state COMPLETED is set, so the user must press play.
        if (!autoStart && selectedPointOfInterest != null
                && selectedPointOfInterest.getAudio() != null) {
            mMediaPlayerService.setSource(selectedPointOfInterest.getAudio().getSrc(), false);
            viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
        }
    }

    @Override
    public void restart() {
        // The service may not be bound yet; the call is skipped then.
        if (mMediaPlayerService != null) {
            mMediaPlayerService.play();
        }
    }

    @Override
    public boolean isVisited() {
        return interactiveImageScreen.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        interactiveImageScreen.setVisited(visited);
    }
}
