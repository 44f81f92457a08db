/*
 * Each public method wraps one VolleyFeedHandles call in a Call lambda and passes it to request,
 * or to requestList when the feed answers with an array. request sends the call with a
 * NetworkListener that writes the answer into the LiveData it returns. Callers share the static
 * instance from getInstance, and through it one VolleyFeedHandles.
 */
package dk.velberel.bnet.repositories.useraccess;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.repositories.helpers.LoadingResourceHelperKt;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.Arrays;
import java.util.List;

/**
 * The role users of the parent's children. Each call gives a new LiveData that starts loading and
 * then holds the answer or the error.
 */
public class UserRoleAccessRepository implements IUserRoleAccessRepository {
    private static final IUserRoleAccessRepository ourInstance = new UserRoleAccessRepository();
    private final VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();

    public static IUserRoleAccessRepository getInstance() {
        return ourInstance;
    }

    /**
     * One feed call waiting for its listener, so request can build the listener before the call is
     * sent.
     */
    private interface Call<T> {
        void send(NetworkListener<T> listener);
    }

    private static <T> LiveData<RequestResponseResource<T>> request(Call<T> call) {
        MutableLiveData<RequestResponseResource<T>> liveData = LoadingResourceHelperKt.getLoadingLiveData(null);
        // The call is sent before the LiveData is returned; a listener firing at once just
        // replaces the loading value, which an observer added later never sees. setValue must run
        // on the main thread, so the listener has to be called there.
        call.send(new NetworkListener<T>() {
            @Override
            public void acceptResponse(T response) {
                // Success always records status 200, whatever code the server sent.
                liveData.setValue(RequestResponseResource.Companion.success(response, 200));
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                // Error keeps the message and status code, with null data; the raw networkResponse
                // bytes are not kept.
                liveData.setValue(RequestResponseResource.Companion.error(error, null, statusCode));
            }
        });
        return liveData;
    }

    /**
     * As request, with the answer's array as a list.
     */
    private static <T> LiveData<RequestResponseResource<List<T>>> requestList(Call<T[]> call) {
        // Wraps the array call in a Call of List: the inner listener turns the array into a list
        // and forwards errors unchanged.
        return request(listener -> call.send(new NetworkListener<T[]>() {
            @Override
            public void acceptResponse(T[] response) {
                // Arrays.asList gives a fixed-size list backed by the array, so observers cannot
                // add or remove items; the array must not be null, as asList throws on null.
                listener.acceptResponse(Arrays.asList(response));
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                listener.onError(error, statusCode, networkResponse);
            }
        }));
    }

    @Override
    public LiveData<RequestResponseResource<String>> attachRoleUserRelationToChild(AddAdditionalRelationToUserRequest request) {
        return request(listener -> volleyFeedHandles.postRoleUserRelation(request, listener));
    }

    @Override
    public LiveData<RequestResponseResource<List<BasicRoleUserModel>>> getSuggestedAccessRoleUsers(int startDateBasedOnChildAge, int childId) {
        return requestList(listener -> volleyFeedHandles.getSuggestedRoleUsers(startDateBasedOnChildAge, childId, listener));
    }

    @Override
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getChildCreatedRolesByChildId(int childId) {
        return requestList(listener -> volleyFeedHandles.getChildRoleUsers(childId, listener));
    }

    @Override
    public LiveData<RequestResponseResource<List<RoleUserModel>>> getExistingRoleUsersByProxyId(int parentId) {
        return requestList(listener -> volleyFeedHandles.getProxyRoleUsers(parentId, listener));
    }

    @Override
    public LiveData<RequestResponseResource<String>> endUserRole(int parentId, int agreementId, String userRoleType) {
        return request(listener -> volleyFeedHandles.putEndUserRole(parentId, agreementId, userRoleType, listener));
    }

    @Override
    public LiveData<RequestResponseResource<String>> createUserRoleWithRelationToChildUser(CreateUserRoleRequest request) {
        return request(listener -> volleyFeedHandles.postCreateUserRole(request, listener));
    }

    @Override
    public LiveData<RequestResponseResource<List<TranslatedUserRoleTypeModel>>> getAvailableUserRoles() {
        // getAvailableUserRoles takes only the listener, so its method reference fits Call
        // directly.
        return requestList(volleyFeedHandles::getAvailableUserRoles);
    }
}
