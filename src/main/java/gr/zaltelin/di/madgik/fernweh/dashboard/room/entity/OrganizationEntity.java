/*
 * Describes one stored organization. Room builds rows through the constructor and reads columns
 * through the getters, and list diffing compares rows through DIFF_CALLBACK. All fields are set
 * once in the constructor and have no setters, so an updated organization arrives as a new object.
 * imageUri is stored through a Uri type converter such as the one in Converters.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.entity;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * Room entity for an organization; the CouchDB document id is the primary key, and imageUri points
 * at the document's logo attachment on the server.
 */
@Entity(tableName = "OrganizationEntity")
public class OrganizationEntity {
    /**
     * Identity is the id; content compares the fields the list shows, so a change in any of them
     * rebinds the row.
     */
    public static final DiffUtil.ItemCallback<OrganizationEntity> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<OrganizationEntity>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull OrganizationEntity oldItem, @NonNull OrganizationEntity newItem) {
                    // Matching on id alone means a renamed organization keeps its row and is only
                    // rebound, not removed and reinserted.
                    return Objects.equals(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull OrganizationEntity oldItem, @NonNull OrganizationEntity newItem) {
                    // Objects.equals treats two null values as equal, so an organization missing
                    // its url or logo on both sides counts as unchanged.
                    return Objects.equals(oldItem.getName(), newItem.getName()) &&
                            Objects.equals(oldItem.getUrl(), newItem.getUrl()) &&
                            Objects.equals(oldItem.getDescription(), newItem.getDescription()) &&
                            Objects.equals(oldItem.getImageUri(), newItem.getImageUri());
                }
            };
    /**
     * The sole key column; Room requires it to be non-null, and a second row with the same id
     * conflicts with the first on insert.
     */
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String url;
    private String description;
    private Uri imageUri;

    public OrganizationEntity(@NonNull String id, String name, String url, String description,
                              Uri imageUri) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.description = description;
        this.imageUri = imageUri;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @NonNull
    @Override
    public String toString() {
        return "OrganizationEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", imageUri=" + imageUri +
                '}';
    }
}
