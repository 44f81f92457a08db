package dk.velberel.bnet.repositories.helpers

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that starts in the loading state, for a request's answer to replace.
 */
fun <T> getLoadingLiveData(data: T?): MutableLiveData<RequestResponseResource<T>> =
    MutableLiveData(RequestResponseResource.loading(data))
