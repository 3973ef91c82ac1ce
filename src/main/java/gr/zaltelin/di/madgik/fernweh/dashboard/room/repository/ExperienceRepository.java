/*
 * Caches experiences per owner in Room and refreshes them from the CouchDB-backed API. Plain
 * writes go to the disk-IO executor, while getExperienceWithAssets and setContentStatus call the
 * DAO directly. getExperiences and getAllExperiences each build a NetworkBoundResource. In both,
 * the owner's cached rows are loaded, checked against a one-minute rate limiter keyed by owner and
 * experience id, fetched when needed and saved in one transaction, and asLiveData gives the caller
 * a stream of Resource values. Both readers share the limiter, so a fetch or a failure in one
 * changes when the other refetches.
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
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.ExperienceResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.AllDocsResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.FindResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.IdKeyValueTriple;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppDatabase;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.NetworkBoundResource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.RateLimiter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.ExperienceDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.relation.ExperienceWithAssets;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ExperienceRepository {

    private static final String TAG = "ExperienceRepository";

    private final AppDatabase appDatabase;
    private final RateLimiter<String> rateLimiter;
    private static volatile ExperienceRepository INSTANCE;
    private final AppExecutors appExecutors;
    private static final CouchApi COUCH_API = NarraliveService.getInstance().create(CouchApi.class);
    private final ExperienceDao experienceDao;

    // Rate limiter key, scoped per author
    private static String createKey(String authorId, String experienceId) {
        // Joins the two ids with a colon, so author a1 and experience e7 give the key a1:e7. The
        // same experience id under two owners therefore gets two separate rate-limit entries.
        return String.format("%s:%s", authorId, experienceId);
    }

    /**
     * Only the first call's application is used; the volatile field makes the built instance
     * visible to other threads.
     */
    public static ExperienceRepository getInstance(Application application){
        if (INSTANCE == null) {
            synchronized (ExperienceRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ExperienceRepository(application);
                }
            }
        }

        return INSTANCE;
    }

    private ExperienceRepository(Application application){
        appDatabase = AppDatabase.getInstance(application);
        experienceDao = appDatabase.getExperienceDao();
        appExecutors = AppExecutors.getInstance();
        rateLimiter = new RateLimiter<>(1, TimeUnit.MINUTES);

    }

    public void insert(final ExperienceEntity data) {
        appExecutors.diskIO().submit(() -> experienceDao.insert(data));
    }

    public void upsert(final ExperienceEntity data) {
        appExecutors.diskIO().submit(() -> experienceDao.upsert(data));
    }

    public void update(final ExperienceEntity data) {
        appExecutors.diskIO().submit(() -> experienceDao.update(data));
    }



    public void delete(final ExperienceEntity data) {
        appExecutors.diskIO().submit(() -> experienceDao.delete(data));
    }

    public void deleteAll() {
        appExecutors.diskIO().submit(experienceDao::deleteAll);
    }

    public LiveData<ExperienceWithAssets> getExperienceWithAssets(final String authorId, final String experienceId) {
        // Returns the DAO's LiveData as is; no network fetch or rate limiting is involved.
        return experienceDao.getExperienceWithAssets(authorId, experienceId);
    }


    public void setContentStatus(final String authorId, final String experienceId, ContentStatus contentStatus) {
        // Unlike the writes above, this calls the DAO on the caller's thread instead of submitting
        // to the disk-IO executor.
        experienceDao.setContentStatus(authorId, experienceId, contentStatus);
    }

    public LiveData<Resource<List<ExperienceEntity>>> getExperiences(String ownerId, List<String> experienceIds) {
        return new NetworkBoundResource<List<ExperienceEntity>, FindResponse<ExperienceResponse>>(appExecutors) {

            @Override
            protected void saveCallResult(@NonNull FindResponse<ExperienceResponse> item) {
                // The transaction makes all upserts from one response commit together, so
                // observers of loadFromDatabase get the whole batch at once rather than row by
                // row.
                appDatabase.runInTransaction(() -> {
                    for (ExperienceResponse experienceResponse : item.getResult()) {
                        // The owner comes from the ownerId argument, not from the response. A
                        // missing imageUri becomes a null Uri, and both timestamps are wrapped in
                        // Date.
                        ExperienceEntity experience = new ExperienceEntity(
                                experienceResponse.getId(),
                                experienceResponse.getTitle(),
                                ownerId,
                                experienceResponse.getImageUri() != null
                                        ? Uri.parse(experienceResponse.getImageUri())
                                        : null,
                                new Date(experienceResponse.getDateCreated()),
                                new Date(experienceResponse.getDateModified()),
                                experienceResponse.getShortDescription(),
                                experienceResponse.getLongDescription(),
                                experienceResponse.getGenre(),
                                experienceResponse.getTheme(),
                                experienceResponse.getDuration(),
                                experienceResponse.getCredits()
                        );
                        Log.d(TAG, "saveCallResult: upserting " + experience);
                        experienceDao.upsert(experience);
                        // Keyed with the owner from the request, which matches the keys that
                        // shouldFetch and onFetchFailed build.
                        rateLimiter.updateTimestampIfNone(createKey(ownerId, experienceResponse.getId()));
                    }
                });
            }

            @Override
            protected boolean shouldFetch(@Nullable List<ExperienceEntity> data) {
                // With ids e1, e2 and e3 requested and two of them cached, 2 < 3 forces a fetch no
                // matter what the rate limits say.
                if (data == null || data.size() < experienceIds.size()) {
                    return true;
                }
                // Every entry is checked so each one's rate limit is consulted
                boolean fetch = false;
                for (ExperienceEntity datum : data) {
                    fetch = rateLimiter.shouldFetch(createKey(ownerId, datum.getId())) || fetch;
                }
                return fetch;
            }

            @NonNull
            @Override
            protected LiveData<List<ExperienceEntity>> loadFromDatabase() {
                return experienceDao.getExperiences(ownerId, experienceIds);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FindResponse<ExperienceResponse>>> createCall() {
                // Builds a CouchDB Mango query: author must equal ownerId, _id must be one of
                // experienceIds, and only the listed fields are returned. Both values pass through
                // Gson, so owner a1 with ids e1 and e2 yields "author": { "$eq": "a1"} and "_id":
                // { "$in": ["e1","e2"]}.
                RequestBody selector =
                        RequestBody.create(
                                "{ " +
                                        "\"selector\": { \"author\": { \"$eq\": " + new Gson().toJson(ownerId) + "}, " +
                                        "\"_id\": { \"$in\": " + new Gson().toJson(experienceIds) + "}" +
                                    "}, " +
                                    "\"fields\": [\"_id\", \"_rev\", \"title\", \"dateCreated\", " +
                                    "\"dateModified\", \"author\", \"_attachments\", \"imageUri\", " +
                                    "\"short_description\", \"long_description\", \"genre\", " +
                                    "\"theme\", \"duration\", \"credits\"]" +
                                "}",
                                MediaType.parse("application/json; charset=utf-8")
                        );
                return COUCH_API.findExperiences(ServerAndFilesConfig.COUCHDB_STORY_MAKER_DATABASE, selector);
            }

            @Override
            protected void onFetchFailed() {
                // Resets every requested key, built with the same owner prefix as in
                // saveCallResult, so a failed fetch counts against none of these ids.
                for (String id : experienceIds) {
                    rateLimiter.reset(createKey(ownerId, id));
                }
            }
        }.asLiveData();
    }

    public LiveData<Resource<List<ExperienceEntity>>> getAllExperiences(String ownerId) {
        return new NetworkBoundResource<List<ExperienceEntity>, AllDocsResponse<IdKeyValueTriple<ExperienceResponse>>>(appExecutors) {

            @Override
            protected void saveCallResult(@NonNull AllDocsResponse<IdKeyValueTriple<ExperienceResponse>> item) {
                appDatabase.runInTransaction(() -> {
                    for (IdKeyValueTriple<ExperienceResponse> keyValueTriple : item.getRows()) {
                        ExperienceResponse experienceResponse = keyValueTriple.getValue();
                        // Rows whose value is null are skipped; the rest are mapped as in
                        // getExperiences, with the owner again taken from the argument.
                        if (experienceResponse != null) {
                            ExperienceEntity experience = new ExperienceEntity(
                                    experienceResponse.getId(), experienceResponse.getTitle(),
                                    ownerId,
                                    experienceResponse.getImageUri() != null
                                            ? Uri.parse(experienceResponse.getImageUri())
                                            : null,
                                    new Date(experienceResponse.getDateCreated()),
                                    new Date(experienceResponse.getDateModified()),
                                    experienceResponse.getShortDescription(),
                                    experienceResponse.getLongDescription(),
                                    experienceResponse.getGenre(),
                                    experienceResponse.getTheme(),
                                    experienceResponse.getDuration(),
                                    experienceResponse.getCredits()
                            );
                            experienceDao.upsert(experience);
                            // Uses the entity's id, which is the response id, so the key matches
                            // the one shouldFetch builds from cached rows.
                            rateLimiter.updateTimestampIfNone(createKey(ownerId, experience.getId()));
                        }
                    }
                });

            }

            @Override
            protected boolean shouldFetch(@Nullable List<ExperienceEntity> data) {
                // An empty cache always fetches. After that, experiences added on the server are
                // seen only when some cached entry's rate limit calls for a fetch.
                if (data == null || data.isEmpty()) {
                    return true;
                }
                boolean fetch = false;
                for (ExperienceEntity datum : data) {
                    // The limiter call sits to the left of ||, so it is not skipped once fetch is
                    // true.
                    fetch = rateLimiter.shouldFetch(createKey(ownerId, datum.getId())) || fetch;
                }
                return fetch;
            }

            @NonNull
            @Override
            protected LiveData<List<ExperienceEntity>> loadFromDatabase() {
                // Loads every cached experience of this owner, with no id filter.
                return experienceDao.getExperiences(ownerId);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<AllDocsResponse<IdKeyValueTriple<ExperienceResponse>>>> createCall() {
                // The owner is wrapped in quotes by concatenation, so a1 is sent as "a1", a JSON
                // string literal; getExperiences uses Gson encoding instead.
                return COUCH_API.getExperiences(ServerAndFilesConfig.COUCHDB_STORY_MAKER_DATABASE, "\"" + ownerId + "\"");
            }

            @Override
            protected void onFetchFailed() {
                // Resets all keys in the shared limiter, including those of other owners and those
                // last fetched through getExperiences.
                rateLimiter.resetAll();
            }
        }.asLiveData();
    }

}
