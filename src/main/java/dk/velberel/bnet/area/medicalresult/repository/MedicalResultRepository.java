package dk.velberel.bnet.area.medicalresult.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One shared instance, reached through getInstance(). Every call creates its own LiveData, so
 * observers of separate requests never see each other's results.
 */
public class MedicalResultRepository implements IMedicalResultRepository {

    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    private static final IMedicalResultRepository ourInstance = new MedicalResultRepository();

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultItems(int userObjectId) {
        // The LiveData starts in the loading state and is returned before the request finishes.
        // Observers first see loading, then an error or success value from the callback.
        final MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getMedicalResultList(userObjectId, new NetworkListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorMessage, int errorCode, byte[] data) {
                // The error resource carries no data, only the message and code the network layer
                // reports.
                // setValue must run on the main thread, so these callbacks have to be delivered
                // there.
                mutableLiveData.setValue(RequestResponseResource.Companion.error(errorMessage, null, errorCode));
            }

            @Override
            public void acceptResponse(FormListItemModel[] models) {
                if (models != null) {
                    // Arrays.asList wraps the array as a fixed-size list, so consumers cannot add
                    // to or remove from it.
                    // The status is always recorded as 200 here, whatever the server sent.
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(models), 200));
                } else {
                    // No array is an empty list, so observers leave the loading state.
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(Collections.<FormListItemModel>emptyList(), 200));
                }
            }
        });
        return mutableLiveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getMedicalResultTypes() {
        // Same loading-then-result pattern as getMedicalResultItems, but the request is not tied
        // to a user object.
        final MutableLiveData<RequestResponseResource<List<FormListItemModel>>> mutableLiveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getMedicalResultTypes(new NetworkListener<FormListItemModel[]>() {
            @Override
            public void onError(String errorMessage, int errorCode, byte[] data) {
                mutableLiveData.setValue(RequestResponseResource.Companion.error(errorMessage, null, errorCode));
            }

            @Override
            public void acceptResponse(FormListItemModel[] models) {
                if (models != null) {
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(models), 200));
                } else {
                    // No array is an empty list, so observers leave the loading state.
                    mutableLiveData.setValue(RequestResponseResource.Companion.success(Collections.<FormListItemModel>emptyList(), 200));
                }
            }
        });
        return mutableLiveData;
    }

    public static IMedicalResultRepository getInstance() {
        return ourInstance;
    }
}
