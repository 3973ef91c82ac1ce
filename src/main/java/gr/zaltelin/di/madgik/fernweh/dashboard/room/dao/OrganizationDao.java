/*
 * Room data-access layer for organization rows, keyed by id alone with no owner filter; reads
 * return LiveData and writes run synchronously. Both relation queries carry @Transaction, so each
 * organization and its stories come from one consistent read.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.relation.OrganizationWithStories;

import java.util.List;

@Dao
public abstract class OrganizationDao {
    @Query("SELECT O.* FROM OrganizationEntity AS O")
    public abstract LiveData<List<OrganizationEntity>> getAllOrganizations();

    @Query("DELETE FROM OrganizationEntity")
    public abstract void deleteAll();

    /**
     * An empty ids list yields an empty result.
     */
    @Query("SELECT O.* FROM OrganizationEntity as O WHERE O.id IN (:ids)")
    public abstract LiveData<List<OrganizationEntity>> getOrganizations(List<String> ids);

    @Query("SELECT O.* FROM OrganizationEntity AS O " +
            "WHERE O.id = :id")
    public abstract LiveData<OrganizationEntity> getOrganization(String id);

    @Transaction
    @Query("SELECT O.* FROM OrganizationEntity AS O " +
            "WHERE O.id = :id")
    public abstract LiveData<OrganizationWithStories> getOrganizationWithStories(String id);

    @Transaction
    @Query("SELECT O.* FROM OrganizationEntity AS O " +
            "WHERE O.id IN (:ids)")
    public abstract LiveData<List<OrganizationWithStories>> getOrganizationsWithStories(List<String> ids);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long insert(OrganizationEntity entity);

    @Update
    public abstract void update(OrganizationEntity entity);

    @Delete
    public abstract void delete(OrganizationEntity entity);

    @Query("DELETE FROM OrganizationEntity " +
            "WHERE id = :id")
    public abstract void delete(String id);

    public void upsert(OrganizationEntity entity) {
        long id = insert(entity);
        if (id == -1) {
            update(entity);
        }
    }
}
