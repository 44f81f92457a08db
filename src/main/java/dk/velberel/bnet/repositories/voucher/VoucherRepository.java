package dk.velberel.bnet.repositories.voucher;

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
 * Single shared instance returned by getInstance. Each call builds a fresh LiveData, so concurrent
 * requests do not share results.
 */
public class VoucherRepository implements IVoucherRepository {
    private VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();
    private static final IVoucherRepository ourInstance = new VoucherRepository();

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int childId, int institutionId) {
        // Starts in the loading state. It stays there until one of the callbacks below sets a
        // value.
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getVoucherItems(childId, institutionId, new NetworkListener<FormListItemModel[]>() {
            @Override
            public void onError(String error, int code, byte[] data) {
                // The error resource carries the listener's code. The raw response bytes are
                // dropped.
                liveData.setValue(RequestResponseResource.Companion.error(error, null, code));
            }

            @Override
            public void acceptResponse(FormListItemModel[] items) {
                if (items != null) {
                    // Arrays.asList gives a fixed-size view backed by the array; callers cannot
                    // add to or remove from it.
                    // The status is always reported as 200, whatever the server actually returned.
                    // setValue must run on the main thread, so these callbacks are expected to
                    // arrive there.
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(items), 200));
                } else {
                    // No array is an empty list, so observers leave the loading state.
                    liveData.setValue(RequestResponseResource.Companion.success(Collections.<FormListItemModel>emptyList(), 200));
                }
            }
        });
        return liveData;
    }

    @Override
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes() {
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        // Same loading, error and success handling as getVoucherItems.
        volleyFeedHandles.getVoucherTypes(new NetworkListener<FormListItemModel[]>() {
            @Override
            public void onError(String error, int code, byte[] data) {
                liveData.setValue(RequestResponseResource.Companion.error(error, null, code));
            }

            @Override
            public void acceptResponse(FormListItemModel[] items) {
                if (items != null) {
                    liveData.setValue(RequestResponseResource.Companion.success(Arrays.asList(items), 200));
                } else {
                    // No array is an empty list, so observers leave the loading state.
                    liveData.setValue(RequestResponseResource.Companion.success(Collections.<FormListItemModel>emptyList(), 200));
                }
            }
        });
        return liveData;
    }

    public static IVoucherRepository getInstance(){
        return ourInstance;
    }
}
