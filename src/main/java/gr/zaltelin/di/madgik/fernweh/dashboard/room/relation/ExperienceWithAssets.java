package gr.zaltelin.di.madgik.fernweh.dashboard.room.relation;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;

import java.util.List;

/**
 * Assets are joined by the experience's ownerId against experienceOwnerId, not by its id, so every
 * experience sharing an ownerId gets the same asset list.
 */
@SuppressWarnings("CanBeFinal")
public class ExperienceWithAssets {
    @Embedded
    public ExperienceEntity experience;
    @Relation(
            parentColumn = "ownerId",
            entityColumn = "experienceOwnerId"
    )
    public List<AssetEntity> assetList;

    @NonNull
    @Override
    public String toString() {
        return "ExperienceWithAssets{" +
                "experience=" + experience +
                ", assetList=" + assetList +
                '}';
    }
}
