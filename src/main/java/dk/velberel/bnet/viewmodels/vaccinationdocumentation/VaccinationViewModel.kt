/*
 * Fetches a person's vaccination form list over the network and publishes each stage through one
 * LiveData: loading first, then either success with the items or an error with the status code.
 * Callers observe vaccinationItemEvent and call getVaccinationItemList to start or repeat a fetch.
 */
package dk.velberel.bnet.viewmodels.vaccinationdocumentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

/**
 * Loads the vaccination documentation forms of a child.
 */
class VaccinationViewModel(private val userObjectModel: UserObjectModel<*>) : ViewModel() {

    val vaccinationItemEvent = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()

    fun getVaccinationItemList() {
        // Set before the request is sent, so observers see loading even when the answer arrives
        // quickly.
        vaccinationItemEvent.value = RequestResponseResource.loading(null)
        VolleyFeedHandles().getVaccinationListItems(userObjectModel.userObjectId, object : NetworkListener<Array<FormListItemModel>> {
            override fun acceptResponse(data: Array<FormListItemModel>?) {
                // LiveData's value setter must run on the main thread, where Volley delivers; a
                // null array becomes a success with a null list, not an error.
                vaccinationItemEvent.value = RequestResponseResource.success(data?.toList())
            }

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                // The error result carries no list; the message and status code are passed on as
                // received.
                vaccinationItemEvent.value = RequestResponseResource.error(error, null, statusCode)
            }
        })
    }
}
