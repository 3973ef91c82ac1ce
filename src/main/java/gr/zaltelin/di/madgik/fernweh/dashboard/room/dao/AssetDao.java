package gr.zaltelin.di.madgik.fernweh.dashboard.room.dao;

import android.net.Uri;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.Update;

import com.google.common.util.concurrent.ListenableFuture;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;

import java.util.List;

/**
 * Room DAO for assets. An asset's owner is the story or experience it belongs to, so the ownerId
 * of these queries is matched against both storyOwnerId and experienceOwnerId.
 */
@Dao
public abstract class AssetDao {

    private final RoomDatabase database;

    /**
     * Room passes its database here, whose query executor getAssets runs on.
     */
    public AssetDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * An empty names array matches no rows. The query blocks, so getAssets runs it on the query
     * executor.
     */
    @Query("SELECT A.* FROM AssetEntity AS A " +
            "WHERE (A.storyOwnerId = :ownerId OR A.experienceOwnerId = :ownerId) " +
            "AND A.name IN (:names)")
    abstract List<AssetEntity> getAssetList(String ownerId, String[] names);

    /**
     * Reads the named assets of one owner on Room's query executor. Room returns a
     * ListenableFuture itself only with room-guava, so the blocking query is wrapped here.
     */
    public ListenableFuture<List<AssetEntity>> getAssets(String ownerId, String[] names) {
        // The completer must be finished on every path. Catching RuntimeException turns a failed
        // query into a failed future instead of one that never completes.
        return CallbackToFutureAdapter.getFuture(completer -> {
            database.getQueryExecutor().execute(() -> {
                try {
                    completer.set(getAssetList(ownerId, names));
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
            });
            // The returned string only labels the future when it is printed for debugging.
            return "AssetDao.getAssets";
        });
    }

    /**
     * Uses the default conflict strategy, so inserting a row whose primary key already exists
     * fails with a constraint exception.
     */
    @Insert
    public abstract void insert(AssetEntity entity);

    @Update
    public abstract void update(AssetEntity entity);

    /**
     * Records where the named asset of one owner was saved; a call matching no row changes
     * nothing.
     */
    @Query("UPDATE AssetEntity SET uri = :uri " +
            "WHERE name = :name AND (storyOwnerId = :ownerId OR experienceOwnerId = :ownerId)")
    public abstract void update(String name, String ownerId, Uri uri);

    @Delete
    public abstract void delete(AssetEntity entity);

    /**
     * Matches the owner as a story and as an experience, so assets with this name under both are
     * removed.
     */
    @Query("DELETE FROM AssetEntity " +
            "WHERE name = :name AND (storyOwnerId = :ownerId OR experienceOwnerId = :ownerId)")
    public abstract void delete(String name, String ownerId);

    @Query("DELETE FROM AssetEntity")
    public abstract void deleteAll();
}
