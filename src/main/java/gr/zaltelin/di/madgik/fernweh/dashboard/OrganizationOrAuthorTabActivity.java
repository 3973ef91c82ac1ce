package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;

/**
 * Opened by LaunchActivity when no organization or author ids are configured: one tab lists every
 * organization, the other every author. The list fragments read no extras here, so they ask for
 * all.
 */
public class OrganizationOrAuthorTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_or_author_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager2 viewPager = findViewById(R.id.viewpager2);
        // The adapter belongs to this activity, so pages are saved and recreated with it by
        // position.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is organizations and every other position authors; the tab titles
                // below follow the same order.
                return position == 0 ? new OrganizationListFragment() : new AuthorListFragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // attach makes one tab per page and keeps the selection in step; changing the page count
        // needs the title lambda changed too.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(position == 0
                ? R.string.tab_title_organizations : R.string.tab_title_authors)).attach();
    }
}
