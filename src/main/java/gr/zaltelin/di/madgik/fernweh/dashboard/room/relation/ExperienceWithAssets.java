/*
 * Result holder that Room fills for ExperienceDao.getExperienceWithAssets: one embedded experience
 * row plus its matching asset rows.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.relation;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;

import java.util.List;

/**
 * Assets are joined by the experience's id against experienceOwnerId, so each experience gets the
 * assets it owns.
 */
@SuppressWarnings("CanBeFinal")
public class ExperienceWithAssets {
    @Embedded
    public ExperienceEntity experience;
    /**
     * Room loads these with a separate query on the experience ids, so assets whose
     * experienceOwnerId is null never appear here.
     */
    @Relation(
            parentColumn = "id",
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
