package dk.velberel.bnet.repositories.helpers

import androidx.lifecycle.MutableLiveData

/**
 * A new request's LiveData, loading until its answer comes.
 */
fun <T> getLoadingLiveData(data: T?): MutableLiveData<RequestResponseResource<T>> =
    MutableLiveData(RequestResponseResource.loading(data))
