/*
 * Gives UI code an AndroidViewModel for authors. Writes (insert, upsert, update, delete,
 * deleteAll) forward the entity to the AuthorRepository fetched at construction. The full author
 * list is read once and kept, while a list filtered by id is fetched from the repository on each
 * call. Reads arrive as LiveData wrapping a Resource around the entity list.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AuthorEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.AuthorRepository;

import java.util.List;

public class AuthorViewModel extends AndroidViewModel {
    private final AuthorRepository repository;
    /**
     * Assigned once in the constructor, so every call to getAllAuthors returns this same LiveData
     * instance for the ViewModel's whole life.
     */
    private final LiveData<Resource<List<AuthorEntity>>> authors;

    public AuthorViewModel(@NonNull Application application) {
        super(application);
        repository = AuthorRepository.getInstance(application);
        authors = repository.getAllAuthors();
    }

    public void insert(AuthorEntity authorEntity) {
        repository.insert(authorEntity);
    }

    public void upsert(AuthorEntity authorEntity) {
        repository.upsert(authorEntity);
    }

    public void update(AuthorEntity authorEntity) {
        repository.update(authorEntity);
    }

    public void delete(AuthorEntity authorEntity) {
        repository.delete(authorEntity);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    public LiveData<Resource<List<AuthorEntity>>> getAllAuthors() {
        return authors;
    }

    /**
     * This is not cached. Each call asks the repository again and returns the LiveData it gives
     * back, so callers should observe the result of one call rather than calling it repeatedly.
     */
    public LiveData<Resource<List<AuthorEntity>>> getAuthors(List<String> authorIds) {
        return repository.getAuthors(authorIds);
    }
}
