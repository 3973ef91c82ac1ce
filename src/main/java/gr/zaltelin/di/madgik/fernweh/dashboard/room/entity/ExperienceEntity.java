/*
 * Describes one stored experience row. Room builds it through the constructor and setContentStatus
 * and reads its columns back through the getters, while list diffing matches old and new rows
 * through DIFF_CALLBACK after each database emission. Every field except contentStatus is fixed at
 * construction, so a changed experience arrives as a new object rather than an edit. Uri and Date
 * are not SQLite column types, so Room stores imageUri and the two dates through type converters
 * such as those in Converters: a string and epoch milliseconds.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.entity;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.Entity;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.ContentStatus;

import java.util.Date;
import java.util.Objects;

/**
 * Room entity for a StoryMaker experience. The primary key is the pair of ownerId (the author) and
 * id, matching ExperienceDao, whose lookups all use both.
 */
@Entity(tableName = "ExperienceEntity", primaryKeys = {"ownerId", "id"})
public class ExperienceEntity {
    /**
     * Identity is the owner and id pair; content compares what the list shows plus the
     * modification date and the download state.
     */
    public static final DiffUtil.ItemCallback<ExperienceEntity> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ExperienceEntity>() {
                // Both key parts are compared, so the same id under two different owners counts as
                // two items, and a row whose title changes keeps its place in the list instead of
                // being removed and inserted again.
                @Override
                public boolean areItemsTheSame(
                        @NonNull ExperienceEntity oldItem, @NonNull ExperienceEntity newItem) {
                    return Objects.equals(oldItem.getOwnerId(), newItem.getOwnerId()) &&
                            Objects.equals(oldItem.getId(), newItem.getId());
                }

                // Fields left out here, such as the descriptions, genre, theme, duration or
                // credits, do not rebind the row when they change alone. The status is compared
                // with == because enum constants are single instances, so DOWNLOADING turning into
                // DOWNLOADED rebinds the row even when every other field is equal.
                @Override
                public boolean areContentsTheSame(
                        @NonNull ExperienceEntity oldItem, @NonNull ExperienceEntity newItem) {
                    return Objects.equals(oldItem.getTitle(), newItem.getTitle()) &&
                            Objects.equals(oldItem.getImageUri(), newItem.getImageUri()) &&
                            Objects.equals(oldItem.getDateModified(), newItem.getDateModified()) &&
                            oldItem.getContentStatus() == newItem.getContentStatus();
                }
            };
    // Part of the composite primary key; Room requires non-null primary key columns, hence the
    // annotation on both key fields.
    @NonNull
    private String id;
    private String title;
    @NonNull
    private String ownerId;
    private Uri imageUri;
    private Date dateCreated;
    private Date dateModified;
    private String shortDescription;
    private String longDescription;
    private String genre;
    private String theme;
    private String duration;
    private String credits;
    /**
     * Not a constructor argument: a new row starts as NOT_DOWNLOADED, and ExperienceDao.upsert
     * never overwrites the stored value.
     */
    private ContentStatus contentStatus = ContentStatus.NOT_DOWNLOADED;

    // Room uses this constructor because its parameter names match the fields. contentStatus has
    // no parameter here, so Room fills that column through setContentStatus after building the
    // object.
    public ExperienceEntity(@NonNull String id, String title, @NonNull String ownerId, Uri imageUri,
                            Date dateCreated, Date dateModified, String shortDescription,
                            String longDescription, String genre, String theme, String duration,
                            String credits) {
        this.id = id;
        this.title = title;
        this.ownerId = ownerId;
        this.imageUri = imageUri;
        this.dateCreated = dateCreated;
        this.dateModified = dateModified;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.genre = genre;
        this.theme = theme;
        this.duration = duration;
        this.credits = credits;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    public String getOwnerId() {
        return ownerId;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Date getDateModified() {
        return dateModified;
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

    public ContentStatus getContentStatus() {
        return contentStatus;
    }

    // The only mutator; it changes just this object, so the stored row keeps its old status until
    // the entity is written back.
    public void setContentStatus(ContentStatus contentStatus) {
        this.contentStatus = contentStatus;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, including both descriptions, so a logged entity can be long.
        return "ExperienceEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", imageUri=" + imageUri +
                ", dateCreated=" + dateCreated +
                ", dateModified=" + dateModified +
                ", shortDescription='" + shortDescription + '\'' +
                ", longDescription='" + longDescription + '\'' +
                ", genre='" + genre + '\'' +
                ", theme='" + theme + '\'' +
                ", duration='" + duration + '\'' +
                ", credits='" + credits + '\'' +
                ", contentStatus=" + contentStatus +
                '}';
    }
}
