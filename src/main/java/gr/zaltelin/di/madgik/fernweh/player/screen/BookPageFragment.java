/*
 * Shows one page of an interactive book as an ImageMapView with the page image and tappable points
 * of interest, plays a point's audio through a bound MediaPlayerService, and passes taps on empty
 * areas to the host activity. onAttach requires the host to implement OnBookPageTappedListener,
 * onCreate reads the page and starts binding the service, and onCreateView wires the map
 * callbacks. The service reference arrives later through the ServiceConnection, so every use of it
 * checks for null. onDetach stops playback and unbinds, and reset() stops audio and clears the
 * info box for outside callers.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.common.PointOfInterest;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;
import gr.zaltelin.di.madgik.fernweh.player.ImageMapView;
import gr.zaltelin.di.madgik.fernweh.player.MediaPlayerService;

import java.util.List;

public class BookPageFragment extends Fragment {

    /**
     * Key shared by newInstance and onCreate.
     */
    private static final String ARG_BOOK_PAGE = "book_page";

    private InteractiveBookScreen.BookPage mBookPage;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private OnBookPageTappedListener mListener;

    private ImageMapView imageMapView;

    protected MediaPlayerService mMediaPlayerService;

    /**
     * Set true on connect and false on disconnect or detach.
     */
    protected boolean mBound = false;

    /**
     * A single final instance, because unbindService must receive the same ServiceConnection that
     * was passed to bindService.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to MediaPlayerService, cast the IBinder and get the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // Until this runs mMediaPlayerService is null, and the POI and cancel callbacks below
            // then leave playback alone.
            mMediaPlayerService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Runs when the connection to the service is lost, not when this fragment unbinds.
            mMediaPlayerService = null;
            mBound = false;
        }
    };

    /**
     * The framework recreates fragments through this public no-argument constructor, so the page
     * travels in the arguments instead.
     */
    public BookPageFragment() {
    }

    public static BookPageFragment newInstance(InteractiveBookScreen.BookPage bookPage) {
        BookPageFragment fragment = new BookPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BOOK_PAGE, bookPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mBookPage stays null, and onCreateView then hides the image map.
        if (getArguments() != null) {
            mBookPage = getArguments().getParcelable(ARG_BOOK_PAGE);
        }

        Intent intent = new Intent(getActivity(), MediaPlayerService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; the binding is made
        // on the activity.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void onPageTapped() {
        if (mListener != null) {
            mListener.onBookPageTapped();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails here with a RuntimeException.
        if (context instanceof OnBookPageTappedListener) {
            mListener = (OnBookPageTappedListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnBookPageTappedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_page, container, false);

        imageMapView = view.findViewById(R.id.book_page_imagemapview);
        if (mBookPage != null) {
            if (mBookPage.getImage() != null) {
                imageMapView.setImage(mBookPage.getImage().getSrc());
            }

            List<PointOfInterest> pointOfInterestList = mBookPage.getPointOfInterestList();
            // The point-of-interest listener is registered only for a non-empty list; the cancel
            // and empty-area listeners below are set in either case.
            if (pointOfInterestList != null && !pointOfInterestList.isEmpty()) {
                imageMapView.setPointOfInterestList(pointOfInterestList);
                imageMapView.setOnPoiSelectedListener(pointOfInterest -> {
                    // The info box is shown even before the service has connected.
                    imageMapView.setInfoBox(pointOfInterest);
                    if (mMediaPlayerService == null) {
                        return;
                    }
                    // A point with audio starts playing it at once; a point without audio stops
                    // whatever is playing, so the previous point's sound does not carry over.
                    if (pointOfInterest.getAudio() != null) {
                        mMediaPlayerService.setSource(pointOfInterest.getAudio().getSrc(), true);
                    } else {
                        mMediaPlayerService.stop();
                    }
                });
            }

            imageMapView.setOnSelectionCanceled(() -> {
                if (mMediaPlayerService != null) {
                    mMediaPlayerService.stop();
                }
            });

            // Taps on the page outside any point go to onPageTapped and from there to the host.
            imageMapView.setOnEmptyAreaTapListener(this::onPageTapped);
        } else {
            imageMapView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        // Playback is stopped before the binding is released.
        if (mMediaPlayerService != null) {
            mMediaPlayerService.stop();
        }

        // The binding made in onCreate stands until here, whether or not it has connected.
        getActivity().unbindService(mConnection);
        mBound = false;
    }

    public interface OnBookPageTappedListener {
        void onBookPageTapped();
    }

    /**
     * Can be called before onCreateView or before the service connects; each step is skipped while
     * its target is still null.
     */
    public void reset() {
        if (mMediaPlayerService != null) {
            mMediaPlayerService.stop();
        }

        if (imageMapView != null) {
            imageMapView.removeInfoBox();
        }

    }

}
