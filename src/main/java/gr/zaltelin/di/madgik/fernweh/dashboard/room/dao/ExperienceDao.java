/*
 * Room data-access layer for experience rows. Reads return LiveData that Room refreshes when the
 * queried tables change, and writes run synchronously, keyed by the pair ownerId plus id. upsert
 * combines insert with the column-limited update, so a known row keeps its other columns, and
 * setContentStatus changes only the status column. The three deprecated queries read
 * DownloadRequest rather than ExperienceEntity.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.dao;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.relation.ExperienceWithAssets;

import java.util.Date;
import java.util.List;

@Dao
public abstract class ExperienceDao {
    @Query("SELECT E.* FROM ExperienceEntity AS E")
    public abstract LiveData<List<ExperienceEntity>> getAllExperiences();

    @Query("DELETE FROM ExperienceEntity")
    public abstract void deleteAll();

    @Query("SELECT E.* FROM ExperienceEntity AS E " +
            "WHERE E.ownerId = :ownerId")
    public abstract LiveData<List<ExperienceEntity>> getExperiences(String ownerId);

    /**
     * Room expands ids into one bound parameter per element; an empty list matches no rows, and
     * ids held by another owner are dropped.
     */
    @Query("SELECT E.* FROM ExperienceEntity AS E " +
            "WHERE E.ownerId = :ownerId AND E.id IN (:ids)")
    public abstract LiveData<List<ExperienceEntity>> getExperiences(String ownerId, List<String> ids);

    @Query("SELECT E.* FROM ExperienceEntity AS E " +
            "WHERE E.ownerId = :ownerId AND E.id = :id")
    public abstract LiveData<ExperienceEntity> getExperience(String ownerId, String id);

    /**
     * Yields the result of comparing completed with asset_completed; with several matching ASSET
     * rows, the LiveData carries the first row's value.
     */
    @Query("SELECT completed = asset_completed FROM DownloadRequest " +
            "WHERE content_id = :id AND owner = :ownerId AND content_type = 'ASSET'")
    @Deprecated
    public abstract LiveData<Boolean> isDownloading(String ownerId, String id);

    @Query("SELECT completed FROM DownloadRequest " +
            "WHERE content_id = :id AND owner = :ownerId AND content_type = 'COMPLETED_REQUEST'")
    @Deprecated
    public abstract LiveData<Boolean> isDownloadCompleted(String ownerId, String id);

    /**
     * count adds asset_completed over the matching ASSET rows and total counts those rows; for
     * three rows with asset_completed 1, 0, 1 this gives count 2 and total 3.
     */
    @Query("SELECT SUM(asset_completed) AS count, SUM(1) AS total FROM DownloadRequest " +
            "WHERE content_id = :id AND owner = :ownerId AND content_type = 'ASSET'")
    @Deprecated
    public abstract LiveData<AssetCount> getAssetCount(String ownerId, String id);

    @Transaction
    @Query("SELECT * FROM ExperienceEntity " +
            "WHERE ownerId = :ownerId AND id = :id")
    public abstract LiveData<ExperienceWithAssets> getExperienceWithAssets(String ownerId, String id);

    /**
     * With IGNORE, an existing row with the same key is left untouched and -1 is returned instead
     * of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insert(ExperienceEntity entity);

    @Update
    public abstract void update(ExperienceEntity entity);

    @Query("UPDATE ExperienceEntity " +
            "SET title = :title, imageUri = :imageUri, dateCreated = :dateCreated, dateModified = :dateModified " +
            "WHERE ownerId = :ownerId AND id = :id")
    public abstract void update(String ownerId, String id, String title, Uri imageUri,
                                Date dateCreated, Date dateModified);

    @Delete
    public abstract void delete(ExperienceEntity entity);

    @Query("DELETE FROM ExperienceEntity " +
            "WHERE ownerId = :ownerId AND id = :id")
    public abstract void delete(String ownerId, String id);

    /**
     * A -1 from insert means the key already exists, so only title, imageUri and both dates are
     * rewritten; contentStatus and any other stored column survive the refresh.
     */
    public void upsert(ExperienceEntity entity) {
        long id = insert(entity);
        if (id == -1) {
            update(entity.getOwnerId(), entity.getId(), entity.getTitle(), entity.getImageUri(),
                    entity.getDateCreated(), entity.getDateModified());
        }
    }

    @Query("UPDATE ExperienceEntity " +
            "SET contentStatus = :contentStatus " +
            "WHERE ownerId = :ownerId AND id = :id")
    public abstract void setContentStatus(String ownerId, String id, ContentStatus contentStatus);

    @Deprecated
    public static class AssetCount {
        private int count;
        private int total;

        public AssetCount() {
        }

        public int getCount() {
            return count;
        }

        void setCount(int count) {
            this.count = count;
        }

        public int getTotal() {
            return total;
        }

        void setTotal(int total) {
            this.total = total;
        }
    }
}
