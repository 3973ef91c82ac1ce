/*
 * Gives UI code an AndroidViewModel for organizations. Writes (insert, upsert, update, delete,
 * deleteAll) forward the entity to the OrganizationRepository fetched in the constructor. The full
 * organization list is read once at construction and kept, while a filtered list is requested anew
 * on each call. Reads return LiveData wrapping a Resource around the entity list.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.caching.Resource;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.OrganizationEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.OrganizationRepository;

import java.util.List;

public class OrganizationViewModel extends AndroidViewModel {
    private final OrganizationRepository repository;
    /**
     * Set once in the constructor, so getAllOrganizations always hands out this same LiveData
     * instance for as long as the ViewModel lives.
     */
    private final LiveData<Resource<List<OrganizationEntity>>> organizationList;

    public OrganizationViewModel(@NonNull Application application) {
        super(application);
        repository = OrganizationRepository.getInstance(application);
        organizationList = repository.getAllOrganizations();
    }

    public void insert(OrganizationEntity organizationEntity) {
        repository.insert(organizationEntity);
    }

    public void upsert(OrganizationEntity organizationEntity) {
        repository.upsert(organizationEntity);
    }

    public void update(OrganizationEntity organizationEntity) {
        repository.update(organizationEntity);
    }

    public void delete(OrganizationEntity organizationEntity) {
        repository.delete(organizationEntity);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    public LiveData<Resource<List<OrganizationEntity>>> getAllOrganizations() {
        return organizationList;
    }

    /**
     * This is not cached. Each call returns a new repository LiveData for the given ids, so
     * observe one result rather than calling again on each refresh.
     */
    public LiveData<Resource<List<OrganizationEntity>>> getOrganizations(List<String> organizationIds) {
        return repository.getOrganizations(organizationIds);
    }
}
