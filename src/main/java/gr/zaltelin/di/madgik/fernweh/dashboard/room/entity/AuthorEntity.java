/*
 * Room table of authors keyed by a non-null string id, holding a name, an image Uri and a story
 * count. DIFF_CALLBACK tells a RecyclerView list adapter how to spot moved and changed authors,
 * and AuthorWithExperiences joins experiences to this id through their ownerId.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.entity;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "AuthorEntity")
public class AuthorEntity {
    public static final DiffUtil.ItemCallback<AuthorEntity> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<AuthorEntity>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull AuthorEntity oldItem, @NonNull AuthorEntity newItem) {
                    // Items are matched by id, so a renamed author updates in place rather than
                    // being removed and re-added.
                    return Objects.equals(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull AuthorEntity oldItem, @NonNull AuthorEntity newItem) {
                    // Contents compare name, image and story count; numberOfStories is a
                    // primitive, hence == instead of Objects.equals.
                    return Objects.equals(oldItem.getName(), newItem.getName()) &&
                            Objects.equals(oldItem.getImageUri(), newItem.getImageUri()) &&
                            oldItem.getNumberOfStories() == newItem.getNumberOfStories();
                }
            };
    /**
     * Room requires a String primary key to be marked non-null, and it creates the column as NOT
     * NULL.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private Uri imageUri;
    private long numberOfStories;

    public AuthorEntity(@NonNull String id, String name, Uri imageUri, long numberOfStories) {
        this.id = id;
        this.name = name;
        this.imageUri = imageUri;
        this.numberOfStories = numberOfStories;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public long getNumberOfStories() {
        return numberOfStories;
    }

    public void setNumberOfStories(long numberOfStories) {
        this.numberOfStories = numberOfStories;
    }

    @NonNull
    @Override
    public String toString() {
        return "AuthorEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageUri=" + imageUri +
                ", numberOfStories=" + numberOfStories +
                '}';
    }
}
