package gr.zaltelin.di.madgik.fernweh;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The app's settings: which server to use (the default one, or a custom host on port 5984) and
 * whether NFC pages may be skipped. The values land in the default shared preferences, under the
 * keys that NetworkHelper and PageFragmentNFC read.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the framework brings the fragment back itself; replacing it again would
        // throw away the restored one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * Public and static so the framework can recreate it through its no-argument constructor.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
