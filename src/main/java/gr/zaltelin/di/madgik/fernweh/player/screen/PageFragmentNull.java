package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gr.zaltelin.di.madgik.fernweh.R;

/**
 * Implementation of a Fragment that represents an empty screen
 * <p>
 * This screen provides an empty page.
 * </p>
 */
public class PageFragmentNull extends PageFragment {
    /**
     * Creates a new instance of this fragment.
     *
     * @return New instance of the fragment
     */
    public static PageFragmentNull newInstance() {
        PageFragmentNull pfn = new PageFragmentNull();
        Bundle args = new Bundle();
        // A null "data" keeps the argument layout of the other pages even though this page carries
        // no screen.
        args.putParcelable("data", null);
        pfn.setArguments(args);
        return pfn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_presentation_null, container, false);
        // Any tap on the empty page goes to the player listener as a generic tap.
        rootView.setOnClickListener(v -> {
            if (mPlayerListener != null) {
                mPlayerListener.onTap();
            }
        });
        return rootView;
    }

    // Irrelevant
    @Override
    public boolean isVisited() {
        // This page keeps no visited state; setVisited ignores the value and isVisited always
        // returns false.
        return false;
    }

    @Override
    public void setVisited(boolean visited) {

    }
}
