package dk.velberel.bnet.area.medicalresult.repository;

import androidx.lifecycle.LiveData;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

/**
 * A child's medical results, and the kinds of result that can be added.
 */
public interface IMedicalResultRepository {
    LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultItems(int userObjectId);

    LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes();
}
