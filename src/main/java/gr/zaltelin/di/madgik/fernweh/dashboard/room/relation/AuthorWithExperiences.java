package gr.zaltelin.di.madgik.fernweh.dashboard.room.relation;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;

import java.util.List;

/**
 * Room fills author from the row and experienceList from ExperienceEntity rows whose ownerId
 * equals the author's id; no matches give an empty list.
 */
@SuppressWarnings("CanBeFinal")
public class AuthorWithExperiences {
    @Embedded
    public AuthorEntity author;
    @Relation(
            parentColumn = "id",
            entityColumn = "ownerId"
    )
    public List<ExperienceEntity> experienceList;

    @NonNull
    @Override
    public String toString() {
        return "AuthorWithExperiences{" +
                "author=" + author +
                ", experienceList=" + experienceList +
                '}';
    }
}
