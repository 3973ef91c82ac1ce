/*
 * Room data-access layer for story rows owned by an ownerId, shaped like the experience DAO:
 * LiveData reads, synchronous writes keyed by ownerId plus id, and an upsert that preserves
 * columns outside the descriptive fields. The two deprecated queries read DownloadRequest rows
 * whose content_id is the story id.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.dao;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;

import java.util.List;

@Dao
public abstract class StoryDao {
    @Query("SELECT S.* FROM StoryEntity AS S")
    public abstract LiveData<List<StoryEntity>> getAllStories();

    @Query("DELETE FROM StoryEntity")
    public abstract void deleteAll();

    /**
     * Only ids owned by ownerId come back; an empty list matches nothing.
     */
    @Query("SELECT S.* FROM StoryEntity AS S " +
            "WHERE S.ownerId = :ownerId AND S.id IN (:ids)")
    public abstract LiveData<List<StoryEntity>> getStories(String ownerId, List<String> ids);

    @Query("SELECT S.* FROM StoryEntity AS S " +
            "WHERE S.ownerId = :ownerId")
    public abstract LiveData<List<StoryEntity>> getStories(String ownerId);

    @Query("SELECT S.* FROM StoryEntity AS S " +
            "WHERE S.ownerId = :ownerId AND S.id = :id")
    public abstract LiveData<StoryEntity> getStory(String ownerId, String id);

    /**
     * Emits whether completed equals asset_completed on the first matching ASSET row.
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
     * With IGNORE, a row whose key already exists is kept and -1 is returned, which upsert treats
     * as its signal to update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insert(StoryEntity entity);

    @Update
    public abstract void update(StoryEntity entity);

    /**
     * Writes only the descriptive columns; contentStatus and any unlisted column keep their stored
     * values.
     */
    @Query("UPDATE StoryEntity " +
            "SET title = :title, imageUri = :imageUri, shortDescription = :shortDescription, " +
            "longDescription = :longDescription, genre = :genre, theme = :theme, duration = :duration, " +
            "credits = :credits WHERE ownerId = :ownerId AND id = :id")
    public abstract void update(String ownerId, String id, String title, Uri imageUri, String shortDescription,
                                String longDescription, String genre, String theme,
                                String duration, String credits);

    @Delete
    public abstract void delete(StoryEntity entity);

    @Query("DELETE FROM StoryEntity " +
            "WHERE ownerId = :ownerId AND id = :id")
    public abstract void delete(String ownerId, String id);

    /**
     * A -1 from insert means the key exists, so the stored row is refreshed field by field through
     * the column-limited update rather than replaced.
     */
    public void upsert(StoryEntity entity) {
        long id = insert(entity);
        if (id == -1) {
            update(entity.getOwnerId(), entity.getId(), entity.getTitle(), entity.getImageUri(),
                    entity.getShortDescription(), entity.getLongDescription(), entity.getGenre(),
                    entity.getTheme(), entity.getDuration(), entity.getCredits());
        }
    }

    /**
     * Touches only contentStatus, so a later upsert of the same story leaves this value in place.
     */
    @Query("UPDATE StoryEntity " +
            "SET contentStatus = :contentStatus " +
            "WHERE ownerId = :ownerId AND id = :id")
    public abstract void setContentStatus(String ownerId, String id, ContentStatus contentStatus);
}
