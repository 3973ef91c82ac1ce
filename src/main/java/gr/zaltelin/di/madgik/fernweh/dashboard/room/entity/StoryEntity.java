/*
 * Describes one stored story row. Room constructs it, sets contentStatus through its setter and
 * reads columns through the getters, while list diffing matches old and new rows through
 * DIFF_CALLBACK. The download state is the only field that can change after construction; every
 * other change means building a new entity. imageUri needs a Uri type converter, such as the one
 * in Converters, to be stored.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.entity;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.Entity;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;

import java.util.Objects;

/**
 * Room entity for a story of an organization. Each organization has its own CouchDB database, so a
 * story id is unique only within its owner: the primary key is the pair of ownerId (the
 * organization id) and id.
 */
@Entity(tableName = "StoryEntity", primaryKeys = {"ownerId", "id"})
public class StoryEntity {
    /**
     * Identity is the owner and id pair; content compares what the list shows plus the download
     * state.
     */
    public static final DiffUtil.ItemCallback<StoryEntity> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<StoryEntity>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull StoryEntity oldItem, @NonNull StoryEntity newItem) {
                    // Both key parts are compared because story ids can repeat across
                    // organizations; for example, id "s1" under two owners gives two separate
                    // items.
                    return Objects.equals(oldItem.getOwnerId(), newItem.getOwnerId()) &&
                            Objects.equals(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull StoryEntity oldItem, @NonNull StoryEntity newItem) {
                    // Unlike ExperienceEntity, there is no date to compare, so an edit to
                    // longDescription, genre, theme, duration or credits alone leaves the shown
                    // row unchanged. The status is compared with ==, which is enough for enum
                    // constants, so a finished download rebinds the row.
                    return Objects.equals(oldItem.getTitle(), newItem.getTitle()) &&
                            Objects.equals(oldItem.getShortDescription(), newItem.getShortDescription()) &&
                            Objects.equals(oldItem.getImageUri(), newItem.getImageUri()) &&
                            oldItem.getContentStatus() == newItem.getContentStatus();
                }
            };
    @NonNull
    private String id;
    private String title;
    private String shortDescription;
    private String longDescription;
    private String genre;
    private String theme;
    private String duration;
    private String credits;
    // The organization id; Room requires every primary key column to be non-null, hence the
    // annotation here and on id.
    @NonNull
    private String ownerId;
    private Uri imageUri;
    /**
     * Not a constructor argument: a new row starts as NOT_DOWNLOADED, and StoryDao.upsert never
     * overwrites the stored value.
     */
    private ContentStatus contentStatus = ContentStatus.NOT_DOWNLOADED;

    // Room matches these parameters to fields by name. contentStatus has no parameter, so Room
    // sets it after construction through setContentStatus, and a story built by other code starts
    // at the field's default.
    public StoryEntity(@NonNull String id, String title, String shortDescription,
                       String longDescription, String genre, String theme, String duration,
                       String credits, @NonNull String ownerId, Uri imageUri) {
        this.id = id;
        this.title = title;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.genre = genre;
        this.theme = theme;
        this.duration = duration;
        this.credits = credits;
        this.ownerId = ownerId;
        this.imageUri = imageUri;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getGenre() {
        return genre;
    }

    public String getTheme() {
        return theme;
    }

    public String getDuration() {
        return duration;
    }

    public String getCredits() {
        return credits;
    }

    @NonNull
    public String getOwnerId() {
        return ownerId;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public ContentStatus getContentStatus() {
        return contentStatus;
    }

    // Changes only this object; the stored row keeps its old status until the entity is written
    // back.
    public void setContentStatus(ContentStatus contentStatus) {
        this.contentStatus = contentStatus;
    }

    @NonNull
    @Override
    public String toString() {
        return "StoryEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", longDescription='" + longDescription + '\'' +
                ", genre='" + genre + '\'' +
                ", theme='" + theme + '\'' +
                ", duration='" + duration + '\'' +
                ", credits='" + credits + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", imageUri=" + imageUri +
                ", contentStatus=" + contentStatus +
                '}';
    }
}
