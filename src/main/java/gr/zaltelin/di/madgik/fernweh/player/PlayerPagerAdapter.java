/*
 * Presents the screens held by an Engine as pages of a pager. The page count comes from the
 * engine's size, and each page's fragment, title and tag are read from the screen at that
 * position. If a screen cannot supply a fragment, a PageFragmentNull placeholder is shown in its
 * place, so every position still has a page.
 */
package gr.zaltelin.di.madgik.fernweh.player;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gr.zaltelin.di.madgik.fernweh.model.Engine;
import gr.zaltelin.di.madgik.fernweh.model.screen.Screen;
import gr.zaltelin.di.madgik.fernweh.player.screen.PageFragmentNull;

public class PlayerPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = PlayerPagerAdapter.class.getSimpleName();

    private final Engine mEngine;

    public PlayerPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Engine engine) {
        super(fragmentManager);
        mEngine = engine;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        Fragment fragment;
        try {
            // Only UnsupportedOperationException falls back to the placeholder; any other
            // exception thrown by the engine or the screen propagates to the pager.
            fragment = mEngine.get(position).getFragment();
        } catch (UnsupportedOperationException e) {
            Log.w(TAG, "unable to fetch the fragment at position " + position, e);
            fragment = PageFragmentNull.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mEngine.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Screen screen = mEngine.get(position);
        // The title is shown only when the screen asks for it and actually has one; otherwise an
        // empty string is returned, never null.
        return ((screen.getShowTitle() && screen.getTitle() != null) ? screen.getTitle() : "");
    }

    @Override
    public String getTag(int position) {
        // The screen's id serves as the page tag, so each screen's id is what tells its page
        // apart.
        return mEngine.get(position).getId();
    }
}
