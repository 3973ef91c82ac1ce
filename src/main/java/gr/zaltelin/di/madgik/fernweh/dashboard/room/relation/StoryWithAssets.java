package gr.zaltelin.di.madgik.fernweh.dashboard.room.relation;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;

import java.util.List;

/**
 * Assets are joined by the story's id against storyOwnerId, so each story gets the assets it
 * owns.
 */
@SuppressWarnings("CanBeFinal")
public class StoryWithAssets {
    @Embedded
    public StoryEntity storyEntity;
    @Relation(
            parentColumn = "id",
            entityColumn = "storyOwnerId"
    )
    public List<AssetEntity> assetList;

    @NonNull
    @Override
    public String toString() {
        return "StoryWithAssets{" +
                "storyEntity=" + storyEntity +
                ", assetList=" + assetList +
                '}';
    }
}
