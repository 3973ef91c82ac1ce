package gr.zaltelin.di.madgik.fernweh.dashboard.room.entity;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "AssetEntity")
public class AssetEntity {
    /**
     * Identity is the asset name, not the generated id, so two assets with equal names, including
     * both null, count as the same list item.
     */
    public static final DiffUtil.ItemCallback<AssetEntity> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<AssetEntity>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull AssetEntity oldItem, @NonNull AssetEntity newItem) {
                    return Objects.equals(oldItem.getName(), newItem.getName());
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull AssetEntity oldItem, @NonNull AssetEntity newItem) {
                    // Contents match when type, digest, length and uri are all equal; id and the
                    // owner ids are ignored, so moving an asset between owners alone does not
                    // count as a change.
                    return Objects.equals(oldItem.getContentType(), newItem.getContentType()) &&
                            Objects.equals(oldItem.getDigest(), newItem.getDigest()) &&
                            Objects.equals(oldItem.getLength(), newItem.getLength()) &&
                            Objects.equals(oldItem.getUri(), newItem.getUri());
                }
            };
    /**
     * With autoGenerate, an id of 0 counts as unset and SQLite assigns the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String contentType;
    private String digest;
    /**
     * Boxed so that a missing length can be stored as null; Objects.equals in DIFF_CALLBACK copes
     * with that case.
     */
    private Long length;
    /**
     * The id of the owning story, matched by StoryWithAssets; leave null when the asset belongs to
     * an experience.
     */
    private String storyOwnerId;
    /**
     * The id of the owning experience, matched by ExperienceWithAssets.
     */
    private String experienceOwnerId;
    private Uri uri;

    /**
     * id is not a parameter, so a new asset starts at 0 and receives its key on insert; Room fills
     * it through setId when it reads rows.
     */
    public AssetEntity(String name, String contentType, String digest, Long length,
                       String storyOwnerId, String experienceOwnerId, Uri uri) {
        this.name = name;
        this.contentType = contentType;
        this.digest = digest;
        this.length = length;
        this.storyOwnerId = storyOwnerId;
        this.experienceOwnerId = experienceOwnerId;
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getStoryOwnerId() {
        return storyOwnerId;
    }

    public void setStoryOwnerId(String storyOwnerId) {
        this.storyOwnerId = storyOwnerId;
    }

    public String getExperienceOwnerId() {
        return experienceOwnerId;
    }

    public void setExperienceOwnerId(String experienceOwnerId) {
        this.experienceOwnerId = experienceOwnerId;
    }

    /**
     * Leaves out the generated id.
     */
    @Override
    public String toString() {
        return "AssetEntity{" +
                "name='" + name + '\'' +
                ", contentType='" + contentType + '\'' +
                ", digest='" + digest + '\'' +
                ", length=" + length +
                ", storyOwnerId='" + storyOwnerId + '\'' +
                ", experienceOwnerId='" + experienceOwnerId + '\'' +
                ", uri=" + uri +
                '}';
    }
}
