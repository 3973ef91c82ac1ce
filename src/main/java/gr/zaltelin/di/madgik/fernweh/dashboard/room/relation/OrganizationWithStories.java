/*
 * Result holder that Room fills for the two OrganizationDao relation queries, pairing an
 * organization row with the stories it owns.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.relation;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;

import java.util.List;

/**
 * Stories are gathered where ownerId equals the organization's id; an organization without
 * stories gets an empty list.
 */
@SuppressWarnings("CanBeFinal")
public class OrganizationWithStories {
    @Embedded
    public OrganizationEntity organization;
    @Relation(
            parentColumn = "id",
            entityColumn = "ownerId"
    )
    public List<StoryEntity> storyList;

    @NonNull
    @Override
    public String toString() {
        return "OrganizationWithStories{" +
                "organization=" + organization +
                ", storyList=" + storyList +
                '}';
    }
}
