/*
 * Shows a SimpleMenu as a header prompt, an optional header image and a scrolling set of choice
 * cards, and passes a chosen option and taps on empty space to members inherited from
 * MenuFragment. newInstance stores the menu in the arguments, onCreate reads it back, and
 * onCreateView then builds the views, so every later method relies on onCreate having run. The
 * layout string picks one column for "list" and two for anything else, and setupRecyclerView hands
 * only enabled options to SimpleMenuOptionListAdapter. start(boolean) loads the menu's audio into
 * the inherited media player service, and the visited flag is kept on the menu object.
 */
package gr.zaltelin.di.madgik.fernweh.player.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.helper.Utility;
import gr.zaltelin.di.madgik.fernweh.model.menu.SimpleMenu;
import gr.zaltelin.di.madgik.fernweh.player.SharedViewModel;
import gr.zaltelin.di.madgik.fernweh.widgets.AutoResizeTextView;

import java.util.ArrayList;

public class SimpleMenuFragment extends MenuFragment {

    private static final String TAG = SimpleMenuFragment.class.getSimpleName();

    private SimpleMenu simpleMenu;

    /**
     * Packs the menu as a Parcelable under the key "data", the same key onCreate reads.
     */
    public static SimpleMenuFragment newInstance(SimpleMenu simpleMenu) {
        SimpleMenuFragment fragment = new SimpleMenuFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", simpleMenu);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments; simpleMenu is used later without any
        // null check.
        simpleMenu = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_simple_menu, container, false);

        AutoResizeTextView headerTextView = rootView.findViewById(R.id.bp_header_prompt);
        String prompt = simpleMenu.getPrompt();
        // A null or empty prompt removes the header view from its parent instead of leaving a
        // blank view, so the layout closes up around it.
        if (prompt != null && !prompt.equals("")) {
            headerTextView.setText(prompt);
        } else {
            Log.w(TAG, "No prompt provided for a Branching Point");
            ((ViewGroup) headerTextView.getParent()).removeView(headerTextView);
        }

        // getLayout() must not be null here; any value other than exactly "list" gets a two-column
        // grid.
        if (simpleMenu.getLayout().equals("list")) {
            setupRecyclerView(rootView, 1);
        } else {
            setupRecyclerView(rootView, 2);
        }

        return rootView;
    }

    /**
     * A column count below 2 gives a plain vertical list, and 2 or more gives a vertical staggered
     * grid with that many spans; the header image is loaded here as well.
     */
    private void setupRecyclerView(View view, int numberOfColumns) {
        ImageView headerImageView = view.findViewById(R.id.bp_header_image);
        // Without an image the header ImageView keeps whatever the inflated layout gave it.
        if (simpleMenu.getImage() != null) {
            String imagePath = simpleMenu.getImage().getSrc();
            // The signature is added to the Glide request, so Glide's cache key includes it as
            // well as the path.
            Glide.with(getContext()).load(imagePath)
                    .signature(Utility.getSignatureFromFilePath(imagePath)).into(headerImageView);
        }

        final RecyclerView recyclerView = view.findViewById(R.id.bp_choices_recyclerview);
        if (numberOfColumns < 2) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                    numberOfColumns, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Starts at -1 so the first layout pass always counts as a change and records the
                // real range.
                private int contentHeight = -1;

                @Override
                public void onGlobalLayout() {
                    // The staggered grid recomputes spans after item heights change, for example
                    // when images finish loading. Only then: invalidating requests a new layout,
                    // which would otherwise come back here on every pass.
                    if (contentHeight != recyclerView.computeVerticalScrollRange()) {
                        contentHeight = recyclerView.computeVerticalScrollRange();
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            });
        }

        // The adapter gets the same layout string, so its item layout matches the layout manager
        // chosen above.
        final SimpleMenuOptionListAdapter adapter = new SimpleMenuOptionListAdapter(simpleMenu.getLayout());
        // Builds a new list of the enabled options in menu order; for options A, B (disabled) and
        // C the adapter shows A at position 0 and C at position 1.
        adapter.submitList(new ArrayList<SimpleMenu.MenuOption>() {{
            for (SimpleMenu.MenuOption option: simpleMenu.getMenuOptions()) {
                if (!option.isDisabled()) {
                    add(option);
                }
            }
        }});
        // A card click ends up in the inherited broadcastSelectedMenuOption.
        adapter.setOnBranchSelectedListener(option -> broadcastSelectedMenuOption(option));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down is checked: a press on a gap between or below the
                // cards, where no child is found, counts as a tap on the player.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child == null && mPlayerListener != null) {
                        mPlayerListener.onTap();
                    }
                }
                // Returning false leaves the event to the RecyclerView, so scrolling and card
                // clicks still work.
                return false;
            }
        });

    }

    @Override
    public void start(boolean autoStart) {
        // With no audio nothing starts; when not auto-starting, playback state COMPLETED is set
        // before the source is loaded with autoplay off.
        if (simpleMenu.getAudio() != null) {
            if (!autoStart) {
                viewModel.setPlaybackState(SharedViewModel.PlaybackState.COMPLETED);
                mMediaPlayerService.setSource(simpleMenu.getAudio().getSrc(), false);
            } else {
                mMediaPlayerService.setSource(simpleMenu.getAudio().getSrc(), true);
            }
        }
    }

    @Override
    public boolean isVisited() {
        // Visited state is read from and written to the SimpleMenu object read in onCreate, not
        // kept in the fragment.
        return simpleMenu.isVisited();
    }

    @Override
    public void setVisited(boolean visited) {
        simpleMenu.setVisited(visited);
    }

}
