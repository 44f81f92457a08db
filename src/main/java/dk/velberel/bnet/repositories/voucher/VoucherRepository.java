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
    public LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int groupId, int week) {
        // Starts in the loading state. It stays there until one of the callbacks below sets a
        // value.
        MutableLiveData<RequestResponseResource<List<FormListItemModel>>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);

        volleyFeedHandles.getVoucherItems(groupId, week, new NetworkListener<FormListItemModel[]>() {
            @Override
            public void onError(String error, int code, byte[] data) {
                // The error resource carries the listener's code. The raw response bytes are
                // dropped.
                RequestResponseResource res = RequestResponseResource.Companion.error(error, null, code);
                liveData.setValue(res);
            }

            @Override
            public void acceptResponse(FormListItemModel[] items) {
                if (items != null) {
                    // Arrays.asList gives a fixed-size view backed by the array; callers cannot
                    // add to or remove from it.
                    List<FormListItemModel> list = Arrays.asList(items);
                    // The status is always reported as 200, whatever the server actually returned.
                    RequestResponseResource<List<FormListItemModel>> res = RequestResponseResource.Companion.success(list, 200);
                    // setValue must run on the main thread, so these callbacks are expected to
                    // arrive there.
                    liveData.setValue(res);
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
                RequestResponseResource res = RequestResponseResource.Companion.error(error, null, code);
                liveData.setValue(res);
            }

            @Override
            public void acceptResponse(FormListItemModel[] items) {
                if (items != null) {
                    List<FormListItemModel> list = Arrays.asList(items);
                    RequestResponseResource<List<FormListItemModel>> res = RequestResponseResource.Companion.success(list, 200);
                    liveData.setValue(res);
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
