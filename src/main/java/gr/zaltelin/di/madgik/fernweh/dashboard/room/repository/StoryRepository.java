/*
 * Caches the stories of an organization from a CouchDB server in a Room database and hands them
 * out as LiveData of Resource lists. Write methods, apart from setContentStatus, run on the
 * disk-IO executor. The two read methods each build a NetworkBoundResource: loadFromDatabase
 * supplies the Room query, shouldFetch checks the cached rows against a RateLimiter, createCall
 * sends a CouchDB request, and saveCallResult upserts the result in one transaction. The shared
 * rate limiter is keyed by organization and story id together, so both reads track freshness per
 * story within an organization.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.repository;

import android.app.Application;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import gr.zaltelin.di.madgik.fernweh.config.ServerAndFilesConfig;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.CouchApi;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.NarraliveService;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.ApiResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.StoryResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.AllDocsResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.FindResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppDatabase;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.NetworkBoundResource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.RateLimiter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.StoryDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StoryRepository {
    private static final String TAG = "StoryRepository";
    private static final CouchApi COUCH_API = NarraliveService.getInstance().create(CouchApi.class);

    private static volatile StoryRepository INSTANCE;

    private final AppDatabase appDatabase;
    private final StoryDao storyDao;
    private final AppExecutors appExecutors;
    private final RateLimiter<String> rateLimiter;

    /**
     * Builds the rate-limiter key. For organization "museum" and story "s1" it gives "museum:s1",
     * so the same story id under two organizations is timed separately.
     */
    private static String createKey(String organizationId, String id) {
        return String.format("%s:%s", organizationId, id);
    }

    /**
     * Double-checked locking on the class, relying on the volatile INSTANCE, so only one
     * repository and one rate limiter exist.
     */
    public static StoryRepository getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (StoryRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StoryRepository(application);
                }
            }
        }

        return INSTANCE;
    }

    private StoryRepository(Application application) {
        appDatabase = AppDatabase.getInstance(application);
        storyDao = appDatabase.getStoryDao();
        appExecutors = AppExecutors.getInstance();
        // Each organization-and-story key gets a five-minute window, opened when that story is
        // first saved.
        rateLimiter = new RateLimiter<>(5, TimeUnit.MINUTES);
    }

    /**
     * Returns before the write happens. The DAO call is queued on the disk-IO executor, as in
     * upsert, update, delete and deleteAll.
     */
    public void insert(StoryEntity story) {
        appExecutors.diskIO().submit(() -> storyDao.insert(story));
    }

    public void upsert(StoryEntity story) {
        appExecutors.diskIO().submit(() -> {
            storyDao.upsert(story);
        });
    }

    public void update(StoryEntity story) {
        appExecutors.diskIO().submit(() -> {
            storyDao.update(story);
        });
    }

    /**
     * Unlike the other write methods, this calls the DAO directly on the caller's thread instead
     * of submitting to the disk-IO executor.
     */
    public void setContentStatus(String organizationId, String storyId, ContentStatus contentStatus) {
        storyDao.setContentStatus(organizationId, storyId, contentStatus);
    }

    public void delete(StoryEntity story) {
        appExecutors.diskIO().submit(() -> {
            storyDao.delete(story);
        });
    }

    public void deleteAll() {
        appExecutors.diskIO().submit(storyDao::deleteAll);
    }

    /**
     * Reads the given stories of one organization, serving the Room copy and asking the server for
     * the listed ids when they are missing or stale.
     */
    public LiveData<Resource<List<StoryEntity>>> getStories(String organizationId, List<String> storyIds) {
        return new NetworkBoundResource<List<StoryEntity>, FindResponse<StoryResponse>>(appExecutors) {
            @Override
            protected void saveCallResult(@NonNull FindResponse<StoryResponse> item) {
                appDatabase.runInTransaction(() -> {
                    // Every entry in the find result is turned into an entity. There is no null
                    // check here, unlike the rows in getAllStories.
                    for (StoryResponse response : item.getResult()) {
                        // The cover URI has no fixed collection segment. For organization "museum"
                        // and story "s1" it is <server>/museum/s1/cover?updated=<current millis>,
                        // and the updated value differs on each save.
                        StoryEntity story = new StoryEntity(
                                response.getId(),
                                response.getTitle(),
                                response.getShortDescription(),
                                response.getLongDescription(),
                                response.getGenre(),
                                response.getTheme(),
                                response.getDuration(),
                                response.getCredits(),
                                organizationId,
                                Uri.parse(ServerAndFilesConfig.COUCHDB_SERVER_URL)
                                        .buildUpon()
                                        .appendPath(organizationId)
                                        .appendPath(response.getId())
                                        .appendPath("cover")
                                        .appendQueryParameter("updated", Long.toString(System.currentTimeMillis()))
                                        .build());
                        Log.d(TAG, "saveCallResult: upserting " + story);
                        storyDao.upsert(story);
                        // This records a timestamp only when the key has none, so saving again
                        // does not extend a window that is already open.
                        rateLimiter.updateTimestampIfNone(createKey(organizationId, story.getId()));
                    }
                });
            }

            @Override
            protected boolean shouldFetch(@Nullable List<StoryEntity> data) {
                // A missing list, or one with fewer rows than ids, always fetches, since some of
                // these ids are not cached yet.
                if (data == null || data.size() < storyIds.size()) {
                    return true;
                } else {
                    boolean needsFetch = false;
                    // Every cached story is checked with no early exit, so each key reaches
                    // rateLimiter.shouldFetch.
                    for (StoryEntity story : data) {
                        if (rateLimiter.shouldFetch(createKey(organizationId, story.getId()))) {
                            needsFetch = true;
                        }
                    }
                    return needsFetch;
                }
            }

            @NonNull
            @Override
            protected LiveData<List<StoryEntity>> loadFromDatabase() {
                return storyDao.getStories(organizationId, storyIds);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FindResponse<StoryResponse>>> createCall() {
                // This builds a CouchDB Mango query that matches the requested _id values and
                // returns only the listed fields. For ids ["s1","s2"], the selector is
                // {"_id":{"$in":["s1","s2"]}}.
                RequestBody selector = RequestBody.create(
                        "{ \"selector\": { \"_id\": { \"$in\": " + new Gson().toJson(storyIds) + "}}, \"fields\": [\"_id\", \"_rev\", \"title\", \"short_description\", \"long_description\", \"genre\", \"theme\", \"duration\", \"credits\"]}",
                        MediaType.parse("application/json; charset=utf-8"));
                // The organization id is passed as its own argument to findStories, next to the
                // query body.
                return COUCH_API.findStories(organizationId, selector);
            }

            @Override
            protected void onFetchFailed() {
                // Only the keys for the requested stories are reset, so a failure here leaves the
                // timestamps of other stories in the organization unchanged. getAllStories resets
                // every key instead.
                for (String storyId : storyIds) {
                    rateLimiter.reset(createKey(organizationId, storyId));
                }
            }
        }.asLiveData();
    }

    /**
     * Reads every stored story of one organization and asks the server for the organization's full
     * list when the cache is empty or any cached story is due.
     */
    public LiveData<Resource<List<StoryEntity>>> getAllStories(String organizationId) {
        return new NetworkBoundResource<List<StoryEntity>, AllDocsResponse<StoryResponse>>(appExecutors) {
            @Override
            protected void saveCallResult(@NonNull AllDocsResponse<StoryResponse> item) {
                appDatabase.runInTransaction(() -> {
                    for (StoryResponse response : item.getRows()) {
                        // Null rows are skipped, so they create neither an entity nor a rate-limit
                        // entry.
                        if (response == null) {
                            continue;
                        }

                        StoryEntity story = new StoryEntity(
                                response.getId(),
                                response.getTitle(),
                                response.getShortDescription(),
                                response.getLongDescription(),
                                response.getGenre(),
                                response.getTheme(),
                                response.getDuration(),
                                response.getCredits(),
                                organizationId,
                                Uri.parse(ServerAndFilesConfig.COUCHDB_SERVER_URL)
                                        .buildUpon()
                                        .appendPath(organizationId)
                                        .appendPath(response.getId())
                                        .appendPath("cover")
                                        .appendQueryParameter("updated", Long.toString(System.currentTimeMillis()))
                                        .build());
                        Log.d(TAG, "saveCallResult: upserting " + story);
                        storyDao.upsert(story);
                        rateLimiter.updateTimestampIfNone(createKey(organizationId, story.getId()));
                    }
                });
            }

            @Override
            protected boolean shouldFetch(@Nullable List<StoryEntity> data) {
                // Only an empty result forces a fetch. After that, only an expired per-story
                // window can trigger a refresh, so stories added on the server appear only once
                // some cached key is due.
                if (data == null || data.isEmpty()) {
                    return true;
                } else {
                    boolean needsFetch = false;
                    for (StoryEntity story : data) {
                        if (rateLimiter.shouldFetch(createKey(organizationId, story.getId()))) {
                            needsFetch = true;
                        }
                    }
                    return needsFetch;
                }
            }

            @NonNull
            @Override
            protected LiveData<List<StoryEntity>> loadFromDatabase() {
                return storyDao.getStories(organizationId);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<AllDocsResponse<StoryResponse>>> createCall() {
                return COUCH_API.getStories(organizationId);
            }

            @Override
            protected void onFetchFailed() {
                // Resets every key in the limiter, across all organizations and not only this one,
                // so any later story read will fetch.
                rateLimiter.resetAll();
            }
        }.asLiveData();
    }
}
