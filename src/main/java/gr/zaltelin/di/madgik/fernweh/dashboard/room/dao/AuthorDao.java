package gr.zaltelin.di.madgik.fernweh.dashboard.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;

import java.util.List;

/**
 * Room DAO for authors, keyed by id alone; the id is the author name.
 */
@Dao
public abstract class AuthorDao {
    /**
     * Room re-runs the query and emits again whenever the table changes.
     */
    @Query("SELECT A.* FROM AuthorEntity AS A")
    public abstract LiveData<List<AuthorEntity>> getAllAuthors();

    @Query("DELETE FROM AuthorEntity")
    public abstract void deleteAll();

    /**
     * An empty ids list matches no rows.
     */
    @Query("SELECT A.* FROM AuthorEntity AS A WHERE A.id IN (:ids)")
    public abstract LiveData<List<AuthorEntity>> getAuthors(List<String> ids);

    /**
     * Returns the new rowid, or -1 when the id already exists and the stored row is left
     * untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insert(AuthorEntity entity);

    @Update
    public abstract void update(AuthorEntity entity);

    @Delete
    public abstract void delete(AuthorEntity entity);

    /**
     * Insert-or-update: the IGNORE insert returns -1 when the id already exists, and only then is
     * the whole row overwritten.
     */
    public void upsert(AuthorEntity entity) {
        long id = insert(entity);
        if (id == -1) {
            update(entity);
        }
    }
}
