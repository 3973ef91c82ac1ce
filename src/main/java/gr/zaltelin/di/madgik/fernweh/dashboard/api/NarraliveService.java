/*
 * Builds and caches one Retrofit instance for the CouchDB API, created lazily on the first call to
 * getInstance. Every request passes through an interceptor that sets the authorization header and
 * then through a body-level logger. JSON is mapped with a Gson that has custom deserializers for
 * stories and organizations.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.OrganizationResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.StoryResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NarraliveService {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built Retrofit to
     * other threads.
     */
    private static volatile Retrofit INSTANCE;

    private NarraliveService() {
    }

    public static Retrofit getInstance() {
        if(INSTANCE == null) {
            synchronized (NarraliveService.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if(INSTANCE == null) {

                    final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    // BODY logs headers along with full request and response bodies.
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                    // Keep the CouchDB credentials out of the logs
                    logging.redactHeader("Authorization");

                    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(chain -> {
                                Request newRequest  = chain.request().newBuilder()
                                        .header("Authorization", ServerAndFilesConfig.COUCHDB_AUTHORIZATION_HEADER)
                                        .build();
                                return chain.proceed(newRequest);
                            })
                            .addInterceptor(logging)
                            .build();

                    // Pretty printing and disabled HTML escaping affect only serialization, so
                    // characters such as < and = stay literal instead of becoming unicode escapes.
                    // The StoryResponse deserializer accepts either a bare document or a row that
                    // wraps it in doc.
                    final Gson gson = new GsonBuilder()
                            .registerTypeAdapter(StoryResponse.class, new StoryResponse.Deserializer())
                            .registerTypeAdapter(OrganizationResponse.class, new OrganizationResponse.Deserializer())
                            .disableHtmlEscaping()
                            .setPrettyPrinting()
                            .create();

                    // Callbacks run on the network IO executor, not the main thread. The base URL
                    // is the server chosen in the settings, read once; Retrofit requires it to end
                    // with a slash so relative endpoint paths resolve under it.
                    INSTANCE = new Retrofit.Builder()
                            .baseUrl(ServerAndFilesConfig.COUCHDB_SERVER_URL + "/")
                            .client(okHttpClient)
                            .callbackExecutor(AppExecutors.getInstance().networkIO())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                            .build();
                }
            }
        }

        return INSTANCE;
    }
}
