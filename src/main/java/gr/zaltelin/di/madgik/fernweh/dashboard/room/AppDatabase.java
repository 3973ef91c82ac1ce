/*
 * Single shared Room database over six entity tables, built lazily on the first getInstance call
 * and reused after that. Callers reach the tables through the abstract DAO getters, which Room
 * implements. Field types that need conversion go through Converters.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.AssetDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.AuthorDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.ExperienceDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.OrganizationDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.dao.StoryDao;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.DownloadRequestEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;

/**
 * If version is raised without a migration, the destructive fallback set in getInstance drops and
 * recreates the tables, losing stored rows.
 */
@Database(entities = {AssetEntity.class, AuthorEntity.class, DownloadRequestEntity.class,
        ExperienceEntity.class, OrganizationEntity.class, StoryEntity.class},
        version = 1, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    // File name Room uses for the database; changing it makes the app open a new, empty database.
    private static final String DATABASE_NAME = "AppDatabase";

    // Being volatile, a thread that sees a non-null reference also sees a fully built database,
    // which the double-checked locking below relies on.
    private static volatile AppDatabase INSTANCE;

    public abstract AssetDao getAssetDao();

    public abstract AuthorDao getAuthorDao();

    public abstract ExperienceDao getExperienceDao();

    public abstract OrganizationDao getOrganizationDao();

    public abstract StoryDao getStoryDao();

    public static AppDatabase getInstance(Context context) {
        // This first check skips the lock once the instance exists.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock because another thread may have built the instance
                // while this one waited; without it, two databases could be created.
                if (INSTANCE == null) {
                    // Uses the application context so the singleton does not keep an Activity or
                    // other short-lived context alive.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
