/*
 * Holds the selected user object for the medical result screen and passes requests on to the
 * shared repository. init must run first, because it fetches the repository singleton and stores
 * the user in LiveData, and both getters dereference those fields. Calling them earlier throws a
 * NullPointerException. Each getter call starts a new request and returns new LiveData.
 */
package dk.velberel.bnet.area.medicalresult.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.area.medicalresult.repository.IMedicalResultRepository;
import dk.velberel.bnet.area.medicalresult.repository.MedicalResultRepository;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

public class MedicalResultViewModel extends ViewModel {

    private MutableLiveData<UserObjectModel> userObjectLiveData;
    private IMedicalResultRepository medicalResultRepository;

    private void setUserObjectLiveData(UserObjectModel userObjectModel) {
        // The LiveData holder is created once and reused, so a second init replaces the stored
        // user, not the holder.
        if (userObjectLiveData == null) {
            userObjectLiveData = new MutableLiveData<UserObjectModel>();
        }
        userObjectLiveData.setValue(userObjectModel);
    }

    public void init(UserObjectModel userObjectModel) {
        medicalResultRepository = MedicalResultRepository.getInstance();
        setUserObjectLiveData(userObjectModel);
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultList() {
        return this.medicalResultRepository.getMedicalResultItems(getSelectedUserObject().getUserObjectId());
    }

    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes() {
        return this.medicalResultRepository.getMedicalResultTypes();
    }

    public UserObjectModel getSelectedUserObject() {
        return userObjectLiveData.getValue();
    }

}
