/*
 * Caches organization records from a CouchDB server in a Room database and hands them to callers
 * as LiveData of Resource lists. Writes from callers go to the disk-IO executor. The two read
 * methods each build a NetworkBoundResource: loadFromDatabase supplies the Room query, shouldFetch
 * decides from the cached rows whether to go to the network, createCall issues the request, and
 * saveCallResult upserts the reply in a single transaction. One RateLimiter, keyed by organization
 * id, is shared by both reads, so a save from either one affects what the other decides to fetch.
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
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.OrganizationResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.AllDocsResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.IdKeyValueDocQuadruple;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppDatabase;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.NetworkBoundResource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.RateLimiter;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.OrganizationDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OrganizationRepository {
    private static final String TAG = "OrganizationRepository";
    /**
     * Built once when the class is loaded and shared by every resource this repository creates.
     */
    private static final CouchApi COUCH_API = NarraliveService.getInstance().create(CouchApi.class);

    /**
     * The field is volatile so that a thread passing the unsynchronized null check in getInstance
     * sees a fully constructed repository.
     */
    private static volatile OrganizationRepository INSTANCE;

    private final AppDatabase appDatabase;
    private final OrganizationDao organizationDao;
    private final AppExecutors appExecutors;
    private final RateLimiter<String> rateLimiter;

    public static OrganizationRepository getInstance(Application application) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from building two repositories.
        if (INSTANCE == null) {
            synchronized (OrganizationRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OrganizationRepository(application);
                }
            }
        }

        return INSTANCE;
    }

    private OrganizationRepository(Application application) {
        appDatabase = AppDatabase.getInstance(application);
        organizationDao = appDatabase.getOrganizationDao();
        appExecutors = AppExecutors.getInstance();
        // Each organization id gets a five-minute window. It opens when the first save of that id
        // records a timestamp, and the rate limiter's shouldFetch then decides whether that window
        // has passed.
        rateLimiter = new RateLimiter<>(5, TimeUnit.MINUTES);
    }

    /**
     * Returns at once. The DAO call runs later on the disk-IO executor, so a read issued right
     * after this may not see the change yet. The other write methods below behave the same way.
     */
    public void insert(OrganizationEntity organization) {
        appExecutors.diskIO().submit(() -> organizationDao.insert(organization));
    }

    public void upsert(OrganizationEntity organization) {
        appExecutors.diskIO().submit(() -> {
            organizationDao.upsert(organization);
        });
    }

    public void update(OrganizationEntity organization) {
        appExecutors.diskIO().submit(() -> {
            organizationDao.update(organization);
        });
    }

    public void delete(OrganizationEntity organization) {
        appExecutors.diskIO().submit(() -> {
            organizationDao.delete(organization);
        });
    }

    public void deleteAll() {
        appExecutors.diskIO().submit(organizationDao::deleteAll);
    }

    /**
     * Serves only the requested ids. Stored rows are emitted from Room, and the server is asked
     * for the whole id list whenever the cached rows look incomplete or any of them is due for a
     * refresh.
     */
    public LiveData<Resource<List<OrganizationEntity>>> getOrganizations(List<String> organizationIds) {
        return new NetworkBoundResource<List<OrganizationEntity>, AllDocsResponse<IdKeyValueDocQuadruple<OrganizationResponse>>>(appExecutors) {
            @Override
            protected void saveCallResult(@NonNull AllDocsResponse<IdKeyValueDocQuadruple<OrganizationResponse>> item) {
                Log.d(TAG, "saveCallResult: " + item);
                // The rows are written in one transaction, so an observer of the Room query sees
                // the batch appear all at once.
                appDatabase.runInTransaction(() -> {
                    for (IdKeyValueDocQuadruple<OrganizationResponse> row : item.getRows()) {
                        OrganizationResponse response = row.getDoc();
                        // Rows that come back with no document are skipped, so nothing is stored
                        // for them and no rate-limit entry is created for their id.
                        if (response == null) {
                            continue;
                        }

                        // The logo URI is assembled from the server URL. For id "acme" it becomes
                        // <server>/organizations/acme/logo?updated=<current millis>. The updated
                        // value changes on each save, so saving the same organization twice stores
                        // two different URIs.
                        OrganizationEntity organization = new OrganizationEntity(
                                response.getId(),
                                response.getName(),
                                response.getUrl(),
                                response.getDescription(),
                                Uri.parse(ServerAndFilesConfig.COUCHDB_SERVER_URL)
                                        .buildUpon()
                                        .appendPath("organizations")
                                        .appendPath(response.getId())
                                        .appendPath("logo")
                                        .appendQueryParameter("updated", Long.toString(System.currentTimeMillis()))
                                        .build());
                        organizationDao.upsert(organization);
                        // This only sets a timestamp when the id has none. A repeated save
                        // therefore does not move a window that is already open.
                        rateLimiter.updateTimestampIfNone(organization.getId());
                    }
                });
            }

            @Override
            protected boolean shouldFetch(@Nullable List<OrganizationEntity> data) {
                // A result with fewer rows than ids also triggers a fetch, so asking for ids that
                // are not stored yet always goes to the network.
                if (data == null || data.size() < organizationIds.size()) {
                    return true;
                } else {
                    boolean needsFetch = false;
                    // The loop has no early exit, so every cached id is passed to
                    // rateLimiter.shouldFetch even after one has already returned true.
                    for (OrganizationEntity organization : data) {
                        if (rateLimiter.shouldFetch(organization.getId())) {
                            needsFetch = true;
                        }
                    }
                    return needsFetch;
                }
            }

            @NonNull
            @Override
            protected LiveData<List<OrganizationEntity>> loadFromDatabase() {
                return organizationDao.getOrganizations(organizationIds);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<AllDocsResponse<IdKeyValueDocQuadruple<OrganizationResponse>>>> createCall() {
                // Gson turns the id list into a JSON array, for example ["a","b"], which is the
                // form CouchApi.getOrganizations receives.
                return COUCH_API.getOrganizations(new Gson().toJson(organizationIds));
            }

            @Override
            protected void onFetchFailed() {
                // Clears every organization's timestamp, including ids this request did not cover,
                // so the next read of any organization goes to the network.
                rateLimiter.resetAll();
            }
        }.asLiveData();
    }

    /**
     * Same flow as getOrganizations, but over every stored organization and the server's full
     * list, with no filtering by id.
     */
    public LiveData<Resource<List<OrganizationEntity>>> getAllOrganizations() {
        return new NetworkBoundResource<List<OrganizationEntity>, AllDocsResponse<OrganizationResponse>>(appExecutors) {
            @Override
            protected void saveCallResult(@NonNull AllDocsResponse<OrganizationResponse> item) {
                appDatabase.runInTransaction(() -> {
                    // Here the rows are the organization responses themselves rather than wrappers
                    // holding a doc, so each row is null-checked directly.
                    for (OrganizationResponse response : item.getRows()) {
                        if (response == null) {
                            continue;
                        }

                        OrganizationEntity organization = new OrganizationEntity(
                                response.getId(),
                                response.getName(),
                                response.getUrl(),
                                response.getDescription(),
                                Uri.parse(ServerAndFilesConfig.COUCHDB_SERVER_URL)
                                        .buildUpon()
                                        .appendPath("organizations")
                                        .appendPath(response.getId())
                                        .appendPath("logo")
                                        .appendQueryParameter("updated", Long.toString(System.currentTimeMillis()))
                                        .build());
                        organizationDao.upsert(organization);
                        rateLimiter.updateTimestampIfNone(organization.getId());
                    }
                });
            }

            @Override
            protected boolean shouldFetch(@Nullable List<OrganizationEntity> data) {
                // An empty table always fetches. Once any row exists, only the per-id rate limit
                // can trigger a refresh, so organizations added on the server show up only when
                // some cached id is due.
                if (data == null || data.isEmpty()) {
                    return true;
                } else {
                    boolean needsFetch = false;
                    for (OrganizationEntity organization : data) {
                        if (rateLimiter.shouldFetch(organization.getId())) {
                            needsFetch = true;
                        }
                    }
                    return needsFetch;
                }
            }

            @NonNull
            @Override
            protected LiveData<List<OrganizationEntity>> loadFromDatabase() {
                return organizationDao.getAllOrganizations();
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<AllDocsResponse<OrganizationResponse>>> createCall() {
                return COUCH_API.getAllOrganizations();
            }

            @Override
            protected void onFetchFailed() {
                rateLimiter.resetAll();
            }
        }.asLiveData();
    }
}
