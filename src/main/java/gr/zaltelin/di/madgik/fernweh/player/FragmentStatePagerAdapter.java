package gr.zaltelin.di.madgik.fernweh.player;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Pager adapter that keeps only the pages near the current one as live fragments and stores the
 * saved state of the others. Unlike the androidx class, each fragment is added under the tag from
 * getTag(position), and a page whose tag changes is rebuilt after notifyDataSetChanged. Only the
 * current page is resumed; the others are held at STARTED, so a page can treat onResume as
 * becoming visible.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private static final String TAG = FragmentStatePagerAdapter.class.getSimpleName();
    private static final String KEY_STATES = "states";
    private static final String KEY_STATE_TAGS = "stateTags";
    /**
     * Live fragments are saved under this prefix plus their position, for example "f3".
     * restoreState parses the rest of the key as the index, so no other key may start with "f".
     */
    private static final String KEY_FRAGMENT_PREFIX = "f";

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;

    /**
     * Indexed by position. A saved state is reused only while the tag at its position is still the
     * one it was saved under.
     */
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    /**
     * Kept parallel to mSavedState: the same length, with the tag at the same position.
     */
    private final ArrayList<String> mSavedStateTags = new ArrayList<>();
    /**
     * Live fragment for each position, null where no fragment is live.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentPrimaryItem = null;
    private boolean mExecutingFinishUpdate;

    public FragmentStatePagerAdapter(@NonNull FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * Returns a new fragment for the page; it is called only when no live fragment exists there.
     */
    @NonNull
    public abstract Fragment getItem(int position);

    /**
     * Tag the page's fragment is added under, and the identity used to tell whether a page still
     * shows the same content. The default null makes every page keep its fragment.
     */
    @Nullable
    public String getTag(int position) {
        return null;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added to the container by its view id, so a container without an id cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A live fragment is reused as it is; getItem is not called for it.
        if (position < mFragments.size()) {
            Fragment fragment = mFragments.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        String tag = getTag(position);
        if (position < mSavedState.size()) {
            Fragment.SavedState savedState = mSavedState.get(position);
            // A state saved under a different tag belongs to other content, so it is left out and
            // the page starts fresh. Two null tags count as equal.
            if (savedState != null && Objects.equals(tag, mSavedStateTags.get(position))) {
                fragment.setInitialSavedState(savedState);
            }
        }
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        // The menu stays hidden and the lifecycle is capped at STARTED until setPrimaryItem makes
        // this page current.
        fragment.setMenuVisibility(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment, tag);
        mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
            mSavedStateTags.add(null);
        }
        // A fragment that was never added has no state to save; null makes the next
        // instantiateItem start that page fresh.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        // The tag is stored next to the state, so instantiateItem can tell whether the page still
        // shows the same content.
        mSavedStateTags.set(position, fragment.getTag());
        if (position < mFragments.size()) {
            mFragments.set(position, null);
        }

        mCurTransaction.remove(fragment);
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    /**
     * Resumes the new current page and moves the previous one back to STARTED.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == mCurrentPrimaryItem) {
            return;
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (mCurrentPrimaryItem != null) {
            mCurrentPrimaryItem.setMenuVisibility(false);
            mCurTransaction.setMaxLifecycle(mCurrentPrimaryItem, Lifecycle.State.STARTED);
        }
        fragment.setMenuVisibility(true);
        mCurTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        mCurrentPrimaryItem = fragment;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing can run fragment callbacks that update the pager again; the guard keeps
            // that from committing the same transaction twice.
            if (!mExecutingFinishUpdate) {
                try {
                    mExecutingFinishUpdate = true;
                    // Commits synchronously, so the fragments exist before the pager looks up
                    // their views. Allowing state loss avoids an exception when the commit comes
                    // after the state has been saved.
                    mCurTransaction.commitNowAllowingStateLoss();
                } finally {
                    mExecutingFinishUpdate = false;
                }
            }
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * A fragment keeps its page while its position still exists and still has the tag it was
     * added under; otherwise it is removed and the page is built again. Positions never move, as
     * the player only appends pages or replaces the tail.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // A fragment missing from mFragments, or at a position past the new count, no longer has a
        // page.
        int position = mFragments.indexOf(fragment);
        if (position < 0 || position >= getCount()) {
            return POSITION_NONE;
        }
        return Objects.equals(getTag(position), fragment.getTag()) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Both arrays are written only when some page has been destroyed; restoreState restores
        // states only when both keys are present.
        if (!mSavedState.isEmpty()) {
            state.putParcelableArray(KEY_STATES, mSavedState.toArray(new Fragment.SavedState[0]));
            state.putStringArrayList(KEY_STATE_TAGS, mSavedStateTags);
        }
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.putFragment(state, KEY_FRAGMENT_PREFIX + i, fragment);
            }
        }
        // Null when there is nothing to save, which restoreState treats as no saved state.
        return state.isEmpty() ? null : state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (state == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        mSavedState.clear();
        mSavedStateTags.clear();
        // Old entries are cleared first, because the restored lists replace them completely.
        mFragments.clear();

        Parcelable[] savedStates = bundle.getParcelableArray(KEY_STATES);
        ArrayList<String> savedStateTags = bundle.getStringArrayList(KEY_STATE_TAGS);
        if (savedStates != null && savedStateTags != null) {
            for (int i = 0; i < savedStates.length; i++) {
                mSavedState.add((Fragment.SavedState) savedStates[i]);
                // A shorter tag list is padded with null, so those states are reused only for
                // pages whose tag is null.
                mSavedStateTags.add(i < savedStateTags.size() ? savedStateTags.get(i) : null);
            }
        }

        // The fragment manager has already recreated the live fragments; they are looked up
        // again here and put back at their positions.
        for (String key : bundle.keySet()) {
            if (!key.startsWith(KEY_FRAGMENT_PREFIX)) {
                continue;
            }
            // Key "f3" gives index 3.
            int index = Integer.parseInt(key.substring(KEY_FRAGMENT_PREFIX.length()));
            Fragment fragment = mFragmentManager.getFragment(bundle, key);
            if (fragment != null) {
                while (mFragments.size() <= index) {
                    mFragments.add(null);
                }
                // Restored fragments start with the menu hidden; setPrimaryItem shows it again for
                // the current page.
                fragment.setMenuVisibility(false);
                mFragments.set(index, fragment);
            } else {
                Log.w(TAG, "Bad fragment at key " + key);
            }
        }
    }
}
