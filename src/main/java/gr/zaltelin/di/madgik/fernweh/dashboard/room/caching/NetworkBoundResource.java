package gr.zaltelin.di.madgik.fernweh.dashboard.room.caching;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.ApiResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;

import java.util.Collection;

/**
 * Serves rows from Room and refreshes them from the network when shouldFetch asks for it. The
 * result first emits LOADING with the cached rows; after a successful call the response is saved on
 * the disk IO executor and the fresh rows are emitted as SUCCESS; after a failed call onFetchFailed
 * runs and the cached rows are emitted as ERROR with the message. Room stays the single source of
 * truth: the network response is never emitted directly.
 *
 * @param <ResultType>  type of the rows read from the database
 * @param <RequestType> type of the body returned by the API
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private static final String TAG = "NetworkBoundResource";

    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * Must be built on the main thread, since it sets the first LOADING value right away; the
     * database is read once to decide whether to fetch.
     */
    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(Resource.loading(null));
        final LiveData<ResultType> dbSource = loadFromDatabase();
        // The first database value only decides whether to fetch. The source is detached at once,
        // so this decision runs a single time.
        result.addSource(dbSource, data -> {
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                // No fetch is needed, so the source is attached again and every later database
                // change is emitted as SUCCESS.
                result.addSource(dbSource, newData -> result.setValue(Resource.success(newData)));
            }
        });
    }

    /**
     * Shows the cached rows as LOADING until the call answers. Only the first value of the call's
     * LiveData is handled, because the source is removed on that value.
     */
    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // Re-attached so the cached rows are shown while the call runs
        result.addSource(dbSource, newData -> result.setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            // Both sources are detached before the outcome is handled, so a late database change
            // cannot emit LOADING over the final status.
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response.isSuccessful()) {
                // The write runs off the main thread. The result is only touched again through the
                // main-thread executor, because MediatorLiveData sources must be added on the main
                // thread.
                appExecutors.diskIO().submit(() -> {
                    try {
                        saveCallResult(response.body);
                    } catch (RuntimeException e) {
                        // A malformed response must not leave the result stuck at LOADING.
                        Log.e(TAG, "saveCallResult failed", e);
                        appExecutors.mainThread().execute(() -> {
                            onFetchFailed();
                            result.addSource(dbSource, newData ->
                                    result.setValue(Resource.error(e.toString(), newData)));
                        });
                        return;
                    }
                    // A new database query, so the rows just written are read back
                    appExecutors.mainThread().execute(() ->
                            result.addSource(loadFromDatabase(), newData ->
                                    result.setValue(Resource.success(newData))));
                });
            } else {
                onFetchFailed();
                // An empty list is nothing cached: callers such as LaunchActivity read that as null.
                result.addSource(dbSource, newData -> result.setValue(Resource.error(response.errorMessage,
                        newData instanceof Collection && ((Collection<?>) newData).isEmpty() ? null : newData)));
            }
        });
    }

    /**
     * Runs on the disk IO executor.
     */
    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDatabase();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    /**
     * Called when the call fails, before the cached rows are emitted as ERROR; rate limiters are
     * usually reset here.
     */
    protected void onFetchFailed() {
    }

    /**
     * Always returns the same LiveData for the life of this object.
     */
    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }
}
