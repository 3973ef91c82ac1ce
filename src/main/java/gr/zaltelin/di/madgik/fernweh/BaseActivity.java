package gr.zaltelin.di.madgik.fernweh;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;

/**
 * Base of every activity in the app. It sets up the paths and database name in
 * ServerAndFilesConfig before anything else runs, so any activity, including one restored by the
 * system after the process was killed, can read them in its own onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * init runs before super.onCreate because restored fragments are recreated inside
     * super.onCreate and may already read the paths.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs on every activity creation, not once per process, so init must cope with being
        // called again.
        ServerAndFilesConfig.init(this);
        super.onCreate(savedInstanceState);
    }
}
