/*
 * Reads the book from the intent, hides the action bar and system bars, and gives the book's pages
 * to a pager. A listener on the pager resets the page being left before it records the new
 * position. Taps from a page flip the system bars through setSystemBarsVisible, which stores the
 * requested state in systemBarsVisible.
 */
package gr.zaltelin.di.madgik.fernweh.player.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.model.screen.InteractiveBookScreen;
import gr.zaltelin.di.madgik.fernweh.player.ScrollableViewPager;

/**
 * Shows an interactive book in full screen, one BookPageFragment per page in a swipeable pager.
 * A tap on an empty area of a page shows or hides the system bars.
 */
public class BookActivity extends BaseActivity implements BookPageFragment.OnBookPageTappedListener {
    private static final String TAG = BookActivity.class.getSimpleName();

    public static final String EXTRA_BOOK = "book";

    private BookPagerAdapter bookPagerAdapter;
    private WindowInsetsControllerCompat insetsController;
    /**
     * Only setSystemBarsVisible changes this flag, so bars brought back by a swipe leave it false,
     * and the next tap shows them.
     */
    private boolean systemBarsVisible;
    /**
     * The page shown before the latest selection, kept because onPageSelected receives only the
     * new position.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        InteractiveBookScreen interactiveBookScreen = getIntent().getParcelableExtra(EXTRA_BOOK);
        // The adapter cannot count pages without a page list, so there is nothing to show.
        if (interactiveBookScreen == null || interactiveBookScreen.getPageList() == null) {
            Log.w(TAG, "No book pages provided");
            finish();
            return;
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        View content = findViewById(R.id.book_content);
        insetsController = new WindowInsetsControllerCompat(getWindow(), content);
        // With the bars hidden, a swipe from the screen edge shows them for a while without
        // leaving full screen.
        insetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        setSystemBarsVisible(false);

        ScrollableViewPager viewPager = findViewById(R.id.book_viewpager);
        bookPagerAdapter = new BookPagerAdapter(getSupportFragmentManager(), interactiveBookScreen);
        viewPager.setAdapter(bookPagerAdapter);
        // Starts from the pager's first shown item, so the first swipe resets the page that was
        // really on screen.
        currentPosition = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page being left stops its audio and closes its info box.
                Fragment previous = bookPagerAdapter.getFragment(currentPosition);
                // The instanceof check also skips a null result for a page that has no fragment.
                if (previous instanceof BookPageFragment) {
                    ((BookPageFragment) previous).reset();
                }
                currentPosition = position;
            }
        });
    }

    @Override
    public void onBookPageTapped() {
        setSystemBarsVisible(!systemBarsVisible);
    }

    private void setSystemBarsVisible(boolean visible) {
        systemBarsVisible = visible;
        // The flag is stored before this check, so a call made while there is no controller still
        // decides what the next toggle does.
        if (insetsController == null) {
            return;
        }
        if (visible) {
            insetsController.show(WindowInsetsCompat.Type.systemBars());
        } else {
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        }
    }
}
