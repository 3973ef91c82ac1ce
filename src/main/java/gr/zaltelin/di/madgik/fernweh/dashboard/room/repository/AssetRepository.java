/*
 * Wraps the asset DAO in a process-wide singleton with no network access or caching. Every write
 * is submitted to the shared disk-IO executor and returns at once. getAssets returns the DAO's
 * ListenableFuture unchanged.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.repository;

import android.app.Application;
import android.net.Uri;

import com.google.common.util.concurrent.ListenableFuture;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppDatabase;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.AppExecutors;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.AssetDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;

import java.util.List;

public class AssetRepository {

    private static final String TAG = "AssetRepository";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * repository to other threads.
     */
    private static volatile AssetRepository INSTANCE;
    private final AppExecutors appExecutors;
    private final AssetDao assetDao;

    /**
     * The application argument is used only by the call that creates the instance; later calls
     * ignore it.
     */
    public static AssetRepository getInstance(Application application){
        if (INSTANCE == null) {
            synchronized (AssetRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AssetRepository(application);
                }
            }
        }

        return INSTANCE;
    }

    private AssetRepository(Application application){
        assetDao = AppDatabase.getInstance(application).getAssetDao();
        appExecutors = AppExecutors.getInstance();

    }

    public void insert(final AssetEntity assetEntity) {
        // The Future returned by submit is dropped, so the caller cannot wait for the insert or
        // see it fail; the same holds for every write in this class.
        appExecutors.diskIO().submit(() -> assetDao.insert(assetEntity));
    }

    public void update(final AssetEntity assetEntity) {
        appExecutors.diskIO().submit(() -> assetDao.update(assetEntity));
    }

    public void update(final String name, final String ownerId, final Uri uri) {
        appExecutors
                .diskIO()
                .submit(() -> assetDao.update(name, ownerId, uri));
    }

    public void delete(final String name, final String ownerId) {
        appExecutors
                .diskIO()
                .submit(() -> assetDao.delete(name, ownerId));
    }

    public ListenableFuture<List<AssetEntity>> getAssets(String ownerId, String[] names) {
        return assetDao.getAssets(ownerId, names);
    }

    public void delete(final AssetEntity data) {

        appExecutors.diskIO().submit(() -> assetDao.delete(data));
    }

    public void deleteAll() {
        appExecutors.diskIO().submit(assetDao::deleteAll);
    }
}
