/*
 * Lets UI code insert, update and delete assets through an AndroidViewModel. Every method passes
 * its arguments unchanged to the AssetRepository obtained in the constructor. No method here
 * returns data: all are void.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.room.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import gr.zaltelin.di.madgik.fernweh.dashboard.room.entity.AssetEntity;
import gr.zaltelin.di.madgik.fernweh.dashboard.room.repository.AssetRepository;

public class AssetViewModel extends AndroidViewModel {
    private final AssetRepository repository;

    public AssetViewModel(@NonNull Application application) {
        super(application);
        repository = AssetRepository.getInstance(application);
    }

    public void insert(AssetEntity assetEntity) {
        repository.insert(assetEntity);
    }

    public void update(AssetEntity assetEntity) {
        repository.update(assetEntity);
    }

    /**
     * This overload updates by field values rather than by entity. The name, owner id and Uri go
     * straight to the repository's matching overload.
     */
    public void update(String name, String ownerId, Uri uri) {
        repository.update(name, ownerId, uri);
    }

    public void delete(AssetEntity assetEntity) {
        repository.delete(assetEntity);
    }

    public void deleteAll() {
        repository.deleteAll();
    }
}
