package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.os.Bundle;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;

/**
 * Lists the organizations whose ids come in the extra ORGANIZATIONS_TAG (String[]), which
 * OrganizationListFragment reads from this activity's intent.
 */
public class OrganizationListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Only on a fresh start: after a restore the fragment manager recreates the fragment, and
        // adding another would show two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_view, new OrganizationListFragment())
                    .commit();
        }
    }
}
