/*
 * Gives UI code an AndroidViewModel over experiences. Writes (insert, upsert, update, delete,
 * deleteAll) forward the entity to the ExperienceRepository fetched at construction. Reads are all
 * scoped by an author id and go to the repository on every call; nothing is cached, so each call
 * yields whatever LiveData the repository returns then. List reads are wrapped in Resource, but
 * the single experience-with-assets read is not.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.ExperienceEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.relation.ExperienceWithAssets;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.ExperienceRepository;

import java.util.List;

public class ExperienceViewModel extends AndroidViewModel {
    /**
     * Only the repository is held. Unlike a cached list field, each read below needs an author id,
     * so none is prefetched here.
     */
    private final ExperienceRepository repository;

    public ExperienceViewModel(@NonNull Application application) {
        super(application);
        repository = ExperienceRepository.getInstance(application);
    }

    public void insert(ExperienceEntity experienceEntity) {
        repository.insert(experienceEntity);
    }

    public void upsert(ExperienceEntity experienceEntity) {
        repository.upsert(experienceEntity);
    }

    public void update(ExperienceEntity experienceEntity) {
        repository.update(experienceEntity);
    }

    public void delete(ExperienceEntity experienceEntity) {
        repository.delete(experienceEntity);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    /**
     * This needs both the author id and the experience id. It returns the relation of one
     * experience with its assets as plain LiveData, with no Resource wrapper.
     */
    public LiveData<ExperienceWithAssets> getExperienceWithAssets(String authorId, String experienceId) {
        return repository.getExperienceWithAssets(authorId, experienceId);
    }

    /**
     * Narrows one author's experiences to the listed ids. The list comes back inside a Resource.
     */
    public LiveData<Resource<List<ExperienceEntity>>> getExperiences(String authorId, List<String> experienceIds) {
        return repository.getExperiences(authorId, experienceIds);
    }

    /**
     * Returns every experience of the given author, wrapped in Resource. Each call returns a fresh
     * repository LiveData.
     */
    public LiveData<Resource<List<ExperienceEntity>>> getAllExperiences(String authorId) {
        return repository.getAllExperiences(authorId);
    }
}
