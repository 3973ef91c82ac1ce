/*
 * Serves author rows from the local Room cache and refreshes them from the CouchDB-backed API when
 * needed. Plain writes go straight to the DAO on the disk-IO executor. Each of the two readers
 * builds a NetworkBoundResource whose hooks load cached rows, decide whether to fetch, make the
 * API call, upsert the returned rows and handle failure; asLiveData gives the caller a stream of
 * Resource values. Both readers share one rate limiter per repository, keyed by bare author id
 * with a one-minute window, so a fetch through either reader changes when the other one refetches.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.repository;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.CouchApi;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.NarraliveService;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.ApiResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.AuthorResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.ArrayResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppDatabase;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.NetworkBoundResource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.RateLimiter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.AuthorDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AuthorRepository {

    private static final String TAG = "AuthorRepository";

    private final AppDatabase appDatabase;
    private final RateLimiter<String> rateLimiter;
    private static volatile AuthorRepository INSTANCE;
    private final AppExecutors appExecutors;
    /**
     * Built once, when the class loads, from the shared NarraliveService instance, and used for
     * both remote reads.
     */
    private static final CouchApi COUCH_API = NarraliveService.getInstance().create(CouchApi.class);
    private final AuthorDao authorDao;

    public static AuthorRepository getInstance(Application application){
        if (INSTANCE == null) {
            synchronized (AuthorRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AuthorRepository(application);
                }
            }
        }

        return INSTANCE;
    }

    private AuthorRepository(Application application){
        appDatabase = AppDatabase.getInstance(application);
        authorDao = appDatabase.getAuthorDao();
        appExecutors = AppExecutors.getInstance();
        // One-minute window per key; keys here are plain author ids, unlike the owner-prefixed
        // keys the experience repository builds.
        this.rateLimiter = new RateLimiter<>(1, TimeUnit.MINUTES);

    }

    public void insert(final AuthorEntity data) {
        appExecutors.diskIO().submit(() -> authorDao.insert(data));
    }

    public void upsert(final AuthorEntity data) {
        appExecutors.diskIO().submit(() -> authorDao.upsert(data));
    }


    public void update(final AuthorEntity data) {
        appExecutors.diskIO().submit(() -> authorDao.update(data));
    }

    public void delete(final AuthorEntity data) {
        appExecutors.diskIO().submit(() -> authorDao.delete(data));
    }

    public void deleteAll() {
        appExecutors.diskIO().submit(authorDao::deleteAll);
    }

    public LiveData<Resource<List<AuthorEntity>>> getAuthors(List<String> authorIds) {
        return new NetworkBoundResource<List<AuthorEntity>, ArrayResponse<AuthorResponse>>(appExecutors) {

            @Override
            protected void saveCallResult(@NonNull ArrayResponse<AuthorResponse> item) {
                for (AuthorResponse authorResponse : item.getRows()) {
                    // The cached row is built only from id, name and story count; its third field
                    // is passed as null.
                    AuthorEntity author = new AuthorEntity(authorResponse.getId(), authorResponse.getName(), null, authorResponse.getNumOfStories());
                    Log.d(TAG, "saveCallResult: upserting " + author);
                    authorDao.upsert(author);
                    // Registers the saved id with the rate limiter, so later shouldFetch calls for
                    // that id are limited.
                    rateLimiter.updateTimestampIfNone(authorResponse.getId());
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable List<AuthorEntity> data) {
                // A missing cache, or one lacking some of the ids, always triggers a fetch, with no
                // rate limit applied.
                if (data == null || data.size() < authorIds.size()) {
                    return true;
                }
                // Every entry is checked so each one's rate limit is consulted
                boolean fetch = false;
                for (AuthorEntity datum : data) {
                    fetch = rateLimiter.shouldFetch(datum.getId()) || fetch;
                }
                return fetch;
            }

            @NonNull
            @Override
            protected LiveData<List<AuthorEntity>> loadFromDatabase() {
                // Ids already cached are checked against the rate limit in shouldFetch; an id with
                // no cached row forces a fetch.
                return authorDao.getAuthors(authorIds);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<ArrayResponse<AuthorResponse>>> createCall() {
                // The ids are sent as a JSON array string, such as ["a1","b2"]; Gson escapes any
                // quotes inside an id.
                return COUCH_API.getAuthors(ServerAndFilesConfig.COUCHDB_STORY_MAKER_DATABASE, new Gson().toJson(authorIds));
            }

            @Override
            protected void onFetchFailed() {
                // Resets the limiter for every requested id, whether it was cached or not, so a
                // failed refresh does not count against any of them.
                for (String id : authorIds) {
                    rateLimiter.reset(id);
                }
            }
        }.asLiveData();

    }

    public LiveData<Resource<List<AuthorEntity>>> getAllAuthors() {
        return new NetworkBoundResource<List<AuthorEntity>, ArrayResponse<AuthorResponse>>(appExecutors) {

            @Override
            protected void saveCallResult(@NonNull ArrayResponse<AuthorResponse> item) {
                for (AuthorResponse authorResponse : item.getRows()) {
                    // Null rows in the result are skipped.
                    if (authorResponse != null) {
                        AuthorEntity author = new AuthorEntity(authorResponse.getId(), authorResponse.getName(), null, authorResponse.getNumOfStories());
                        Log.d(TAG, "saveCallResult: upserting " + author);
                        authorDao.upsert(author);
                        rateLimiter.updateTimestampIfNone(authorResponse.getId());
                    }
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable List<AuthorEntity> data) {
                // An empty cache always fetches. Once any author is cached, new authors on the
                // server are picked up only when at least one cached id's rate limit asks for a
                // fetch.
                if (data == null || data.isEmpty()) {
                    return true;
                }
                boolean fetch = false;
                for (AuthorEntity datum : data) {
                    // The shouldFetch call sits to the left of ||, so it still runs for every
                    // entry after fetch is already true.
                    fetch = rateLimiter.shouldFetch(datum.getId()) || fetch;
                }
                return fetch;
            }

            @NonNull
            @Override
            protected LiveData<List<AuthorEntity>> loadFromDatabase() {
                return authorDao.getAllAuthors();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<ArrayResponse<AuthorResponse>>> createCall() {
                return COUCH_API.getAllAuthors(ServerAndFilesConfig.COUCHDB_STORY_MAKER_DATABASE);
            }

            @Override
            protected void onFetchFailed() {
                // Clears the limiter for all keys, including ids last fetched through getAuthors,
                // because both readers share this limiter.
                rateLimiter.resetAll();
            }
        }.asLiveData();
    }

}
