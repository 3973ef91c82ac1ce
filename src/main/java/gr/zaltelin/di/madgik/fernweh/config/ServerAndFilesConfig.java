package gr.zaltelin.di.madgik.fernweh.config;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import gr.zaltelin.di.madgik.fernweh.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Credentials;

/**
 * Static paths and server settings for the whole app; the mutable fields are null until init runs
 * and must not be read before it.
 */
public final class ServerAndFilesConfig {


    // LOGGER
    private static String TAG = "ServerAndFilesConfig";


    //remote COUCHDB sub-paths

    public static final String COUCHDB_BASE_URL = "https://storyserver.example/couchdb";
    public static final String COUCHDB_FERNWEH_SUBPATH = "narralive";
    public static final String COUCHDB_ANDROID_APP_SUBPATH = "android-app";
    public static final String COUCHDB_COVER_IMAGE_SUBPATH = "cover";
    public static final String COUCHDB_ORGANIZATIONS_SUBPATH = "organizations";
    public static final String COUCHDB_SANDBOX_SUBPATH = "sandbox";

    /**
     * Basic auth header computed once when the class loads and sent with the server requests that
     * use it.
     */
    public static final String COUCHDB_AUTHORIZATION_HEADER = Credentials.basic("COUCHDB_USER", "COUCHDB_PASSWORD");
    public static String COUCHDB_STORY_MAKER_DATABASE;
    /**
     * The CouchDB server chosen in the settings, without a trailing slash; the API and the
     * attachment URIs are built on it.
     */
    public static String COUCHDB_SERVER_URL;

    //LOCAL FILESYSTEM
    /**
     * Main folder for the application in the file system
     */
    public static String APP_FOLDER_PATH;
    public static String STORIES_FOLDER_PATH;
    /**
     * If available memory less than this, use internal storage
     */
    private static final int AVAILABLE_MEMORY_THRESHOLD = 100* 1024 *1024;

    /**
     * Chooses app-specific external storage when it is mounted and has more than the threshold
     * free, otherwise internal storage. Sets the database name, the server URL and the stories
     * path, and makes sure the folder holds a .nomedia file.
     */
    public static void init(Context context) {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                Environment.getExternalStorageDirectory().getUsableSpace() > AVAILABLE_MEMORY_THRESHOLD) {
            APP_FOLDER_PATH = context.getExternalFilesDir(null).getPath();
        }
        else {
            APP_FOLDER_PATH = context.getFilesDir().getPath();
        }

        COUCHDB_STORY_MAKER_DATABASE = context.getResources().getString(R.string.story_maker_database);
        COUCHDB_SERVER_URL = NetworkHelper.getCouchBaseURL(context);
        final File appFolder = new File(APP_FOLDER_PATH);
        // The result is ignored; if the folder already exists or cannot be created, the steps
        // below still run.
        appFolder.mkdirs();
        // .nomedia keeps the media scanner from indexing the app's files, so story images do not
        // show up in gallery apps.
        final File nomedia = new File(appFolder, ".nomedia");
        if(!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (final IOException ex) {
                // A failure is only logged; init still goes on and sets the stories path.
                ex.printStackTrace();
                Log.e(TAG, "Could not create .nomedia file");
            }
        }
        // Derived from the folder picked above, for example the internal files folder followed by
        // /stories.
        STORIES_FOLDER_PATH = ServerAndFilesConfig.APP_FOLDER_PATH + "/stories";

    }


}
