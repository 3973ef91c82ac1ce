package gr.zaltelin.di.madgik.fernweh.dashboard;

import android.os.Bundle;

import gr.zaltelin.di.madgik.fernweh.BaseActivity;
import gr.zaltelin.di.madgik.fernweh.R;

/**
 * Lists the authors whose ids come in the extra AUTHORS_TAG (String[]), which
 * AuthorListFragment reads from this activity's intent.
 */
public class AuthorListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // Only on a fresh start: after a restore the fragment manager recreates the fragment, and
        // adding another would show two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_view, new AuthorListFragment())
                    .commit();
        }
    }
}
