/*
 * Gives UI code an AndroidViewModel for stories. Writes (insert, upsert, update, delete,
 * deleteAll) forward the entity to the StoryRepository obtained at construction. Reads are scoped
 * by an organization id and are not cached: every call asks the repository again. They return
 * LiveData wrapping a Resource around the story list.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.StoryEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.StoryRepository;

import java.util.List;

public class StoryViewModel extends AndroidViewModel {
    private final StoryRepository repository;

    public StoryViewModel(@NonNull Application application) {
        super(application);
        repository = StoryRepository.getInstance(application);
    }

    public void insert(StoryEntity storyEntity) {
        repository.insert(storyEntity);
    }

    public void upsert(StoryEntity storyEntity) {
        repository.upsert(storyEntity);
    }

    public void update(StoryEntity storyEntity) {
        repository.update(storyEntity);
    }

    public void delete(StoryEntity storyEntity) {
        repository.delete(storyEntity);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    /**
     * Narrows one organization's stories to the listed story ids. Both arguments go through
     * unchanged.
     */
    public LiveData<Resource<List<StoryEntity>>> getStories(String organizationId, List<String> storyIds) {
        return repository.getStories(organizationId, storyIds);
    }

    /**
     * Returns all stories of the given organization. A new LiveData comes from the repository on
     * each call.
     */
    public LiveData<Resource<List<StoryEntity>>> getAllStories(String organizationId) {
        return repository.getAllStories(organizationId);
    }
}
