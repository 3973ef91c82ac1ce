/*
 * Shows a menu as an image with polygonal tappable areas. The menu arrives as a Parcelable
 * argument that onCreate reads; onCreateView then sets the header prompt and builds the
 * ImageMapView. Each enabled option becomes a PointOfInterest that is mapped back to its option.
 * Selecting an area broadcasts that option through MenuFragment, and taps outside every area are
 * forwarded to the player listener. start loads the menu's audio, if any, through the inherited
 * media player service.
 */
package gr.zaltelin.di.madgik.fernweh.player.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.model.menu.InteractiveImageMenu;
import gr.zaltelin.di.madgik.fernweh.model.menu.Menu;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InteractiveImageMenuFragment extends MenuFragment {

    private static final String TAG = "InteractiveImageMenu";

    private InteractiveImageMenu interactiveImageMenu;
    private Map<PointOfInterest, Menu.AbstractMenuOption> pointOfInterestToTargetMap;

    public static InteractiveImageMenuFragment newInstance(@NonNull InteractiveImageMenu interactiveImageMenu) {

        InteractiveImageMenuFragment fragment = new InteractiveImageMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", interactiveImageMenu);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built with newInstance, so creating it any
        // other way fails here.
        interactiveImageMenu = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is discarded; the layout inflated below becomes the
        // fragment's view.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_interactive_image_menu, container, false);
        AutoResizeTextView autoResizeTextView = rootView.findViewById(R.id.bp_header_prompt);
        String headerPrompt = this.interactiveImageMenu.getPrompt();
        // A null or empty prompt removes the header view from its parent instead of leaving an
        // empty text view on screen.
        if (headerPrompt != null && !headerPrompt.equals("")) {
            autoResizeTextView.setText(headerPrompt);
        } else {
            Log.w(TAG, "No prompt provided for a Branching Point");
            ((ViewGroup) autoResizeTextView.getParent()).removeView(autoResizeTextView);
        }
        setupImageMapView(rootView);
        return rootView;
    }

    private void setupImageMapView(View rootView) {
        ImageMapView imageMapView = rootView.findViewById(R.id.bp_choices_imagemapview);
        imageMapView.setImage(interactiveImageMenu.getImage().getSrc());
        // The listener reads pointOfInterestToTargetMap when it is called, not when it is
        // registered, so it sees the map built just below.
        imageMapView.setOnPoiSelectedListener(new ImageMapView.OnPoiSelectedListener() {
            @Override
            public void onPoiSelected(PointOfInterest pointOfInterest) {
                Menu.AbstractMenuOption selectedOption = pointOfInterestToTargetMap.get(pointOfInterest);
                if (!selectedOption.isDisabled()) broadcastSelectedMenuOption(selectedOption);
            }
        });
        pointOfInterestToTargetMap = new HashMap<>();
        for (InteractiveImageMenu.MenuOption menuOption : this.interactiveImageMenu.getMenuOptions()) {
            // Disabled options get no area, so they cannot be tapped at all.
            if (!menuOption.isDisabled()) {
                PointOfInterest poi = new PointOfInterest.Builder()
                        .setTitle(menuOption.getText())
                        .setPolygon(menuOption.getPolygon())
                        .build();
                // The option's visited flag is carried into its PointOfInterest before it is
                // stored as a map key.
                poi.setVisited(menuOption.isVisited());
                pointOfInterestToTargetMap.put(poi, menuOption);
            }
        }
        // The areas reach the view in HashMap iteration order, which need not match the order of
        // the menu options.
        imageMapView.setPointOfInterestList(new ArrayList<>(pointOfInterestToTargetMap.keySet()));
        imageMapView.setOnEmptyAreaTapListener(new ImageMapView.OnEmptyAreaTapListener() {
            @Override
            public void onEmptyAreaTapped() {
                // Empty-area taps are dropped when no player listener is set.
                if (mPlayerListener != null) {
                    mPlayerListener.onTap();
                }
            }
        });
    }

    @Override
    public void start(boolean autoplay) {
        // Without audio, start does nothing. Without autoplay, the playback state is published as
        // COMPLETED before the source is set; in both cases the autoplay value is passed as
        // setSource's second argument.
        if (interactiveImageMenu.getAudio() != null) {
            if (!autoplay) {
                viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
                mMediaPlayerService.setSource(interactiveImageMenu.getAudio().getSrc(), false);
            } else {
                mMediaPlayerService.setSource(interactiveImageMenu.getAudio().getSrc(), true);
            }
        }
    }

    @Override
    public boolean isVisited() {
        // The visited flag lives on the menu model, not on the fragment, so it travels with the
        // parcelled menu.
        return interactiveImageMenu.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        interactiveImageMenu.setVisited(visited);
    }

}
