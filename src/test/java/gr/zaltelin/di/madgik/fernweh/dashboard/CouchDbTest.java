package gr.zaltelin.di.madgik.fernweh.dashboard;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import gr.zaltelin.di.madgik.fernweh.AppHost;
import gr.zaltelin.di.madgik.fernweh.R;
import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Status;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Points the app at a CouchDB server the way the settings screen does, and waits for the
 * LiveData answers that arrive from the network and disk threads.
 */
public final class CouchDbTest {

    /**
     * Holds only static helpers shared by the dashboard tests, so it is never made.
     */
    private CouchDbTest() {
    }

    /** Chooses the custom server host, then runs the app's config as every activity does. */
    public static Application useServer(String host) {
        Application app = RuntimeEnvironment.getApplication();
        // commit(), not apply(), so both values are stored before ServerAndFilesConfig.init runs
        // on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.settings_server_options_key), "custom")
                .putString(app.getString(R.string.settings_server_custom_key), host)
                .commit();
        ServerAndFilesConfig.init(app);
        return app;
    }

    /** Observes until the resource leaves LOADING and returns every value it emitted. */
    public static <T> List<Resource<T>> await(LiveData<Resource<T>> liveData) throws InterruptedException {
        List<Resource<T>> values = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the LiveData is active without an activity.
        // Every value it sends is kept in order.
        liveData.observeForever(values::add);
        // Only the last value counts, since a resource goes through LOADING before SUCCESS or
        // ERROR. An empty list means nothing has arrived yet.
        AppHost.idleUntil(() -> !values.isEmpty() && values.get(values.size() - 1).status != Status.LOADING);
        assertNotEquals(Status.LOADING, values.get(values.size() - 1).status);
        return values;
    }

    /** Sends a request to the stand-in as its admin, as a server's editor would. */
    public static String request(String method, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:5984/" + path)
                .header("Authorization", Credentials.basic("COUCHDB_USER", "COUCHDB_PASSWORD"))
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        // try-with-resources closes the response and so frees its connection.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
