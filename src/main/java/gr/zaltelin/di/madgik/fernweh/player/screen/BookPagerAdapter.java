package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;

import java.util.List;

/**
 * Builds one BookPageFragment per page and remembers live fragments by position so callers can
 * reach the current page.
 */
public class BookPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();

    private final List<InteractiveBookScreen.BookPage> bookPages;

    public BookPagerAdapter(FragmentManager fm,
                            InteractiveBookScreen interactiveBookScreen) {
        super(fm);
        this.bookPages = interactiveBookScreen.getPageList();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // With no page list the fragment is null, but getCount() would already have thrown on the
        // null list.
        if (bookPages != null) {
            fragment = BookPageFragment.newInstance(bookPages.get(position));
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page the pager holds is remembered here, whether getItem made it or it was
        // restored from saved state without getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return bookPages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removes the reference once the pager destroys the page, so getFragment returns null for
        // pages not currently held.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

}
