/*
 * Shows one organization in a collapsing toolbar above two tabs, one for its description and one
 * for stories. The organization tag arrives in the starting intent under ORGANIZATION_TAG.
 * onCreate observes that organization to fill the toolbar title and header image, and shows a
 * toast on errors. A ViewPager2 with PagerAdapter holds the two pages, and two callbacks keep the
 * tab strip and the pager on the same position. The tab listener is kept in a field so onDestroy
 * can remove it, and the options menu opens the settings screen.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.android.material.tabs.TabLayout;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.SettingsActivity;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel.OrganizationViewModel;

import java.util.Collections;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class OrganizationActivity extends BaseActivity {
    /**
     * Both this activity and OrganizationDetailsFragment read this key from the same starting
     * intent.
     */
    public static final String ORGANIZATION_TAG = "ORGANIZATION_TAG";
    public static final String TAG = "OrganizationActivity";

    private TabLayout tabLayout;
    /**
     * The listener is kept in a field so onDestroy can remove the same instance it added.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);

        Toolbar toolbar = findViewById(R.id.org_toolbar);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout toolbarLayout =
                findViewById(R.id.org_toolbar_layout);

        String organizationTag = getIntent().getStringExtra(ORGANIZATION_TAG);
        OrganizationViewModel organizationViewModel =
                ViewModelProviders.of(this).get(OrganizationViewModel.class);

        // The query asks for exactly one organization, the one named by the tag.
        organizationViewModel.getOrganizations(Collections.singletonList(organizationTag))
                .observe(this, listResource -> {
                    // Loading is not handled here, so the toolbar keeps what it showed until a
                    // success or an error arrives.
                    switch (listResource.status) {
                        case SUCCESS:
                            if (listResource.data != null) {
                                // Only the first entry is used, the one for the single requested
                                // tag.
                                OrganizationEntity entity = listResource.data.get(0);
                                if (entity != null && toolbarLayout != null) {
                                    // Without an image URI, the header image is left untouched and
                                    // only the title is set.
                                    if (entity.getImageUri() != null) {
                                        ImageView imageView = toolbarLayout.findViewById(R.id.org_toolbar_image_view);
                                        // The image request carries the Authorization header from
                                        // ServerAndFilesConfig and caches both the source and the
                                        // transformed image on disk. It falls back to the large
                                        // placeholder when loading fails.
                                        Glide.with(this)
                                                .load(new GlideUrl(entity.getImageUri().toString(),
                                                        new LazyHeaders.Builder()
                                                                .addHeader("Authorization",
                                                                        ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
                                                                .build()))
                                                .error(R.drawable.placeholder_large)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(imageView);
                                    }
                                    toolbarLayout.setTitle(entity.getName());
                                }

                            }
                            break;
                        case ERROR:
                            Toast.makeText(this,
                                    "Error: " + listResource.message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                });

        tabLayout = findViewById(R.id.org_tablayout);
        // Tab order must match PagerAdapter positions: position 0 is the description and position
        // 1 is the stories.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.organization_tab_title_description));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.organization_tab_title_stories));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager2 viewPager = findViewById(R.id.org_viewpager);

        // The adapter gets the tab count, two here, so the pager has one page per tab.
        PagerAdapter adapter =
                new PagerAdapter(this, tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // A swipe to another page selects the matching tab.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

        // Tapping a tab moves the pager to that page; together with the page callback this keeps
        // tabs and pages in step both ways.
        onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener captures the pager, so it is detached when the activity is destroyed.
        tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings item is handled here; every other item goes to the superclass.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter creates a new fragment whenever the pager needs a page at a position; the page
     * count comes from the constructor.
     */
    private static class PagerAdapter extends FragmentStateAdapter {
        private final int numberOfTabs;

        PagerAdapter(FragmentActivity fa, int numberOfTabs) {
            super(fa);
            this.numberOfTabs = numberOfTabs;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Only positions 0 and 1 have pages; any other position throws, so a tab count above
            // two fails once such a page is requested.
            switch (position) {
                case 0:
                    return new OrganizationDetailsFragment();
                case 1:
                    return new StoryListFragment();
                default:
                    throw new IndexOutOfBoundsException(
                            "Invalid fragment at position=" +
                                    position);
            }
        }

        @Override
        public int getItemCount() {
            return numberOfTabs;
        }
    }
}
