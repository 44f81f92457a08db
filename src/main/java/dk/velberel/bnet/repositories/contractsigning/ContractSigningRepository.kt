/*
 * Fetches contract-signing form items for a child and institution and publishes the progress on
 * one shared MutableLiveData. It first sets a loading state, then replaces it with success holding
 * the items as a list, or with an error carrying the status code. Observers read the same object
 * through contractSigningItemsEvent.
 */
package dk.velberel.bnet.repositories.contractsigning

import androidx.lifecycle.MutableLiveData

import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

class ContractSigningRepository : IContractSigningRepository {
  
  private val volleyFeedHandles = VolleyFeedHandles()
  
  //contract signing
  private val contractSigningEvent = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()
  
  override fun getContractSigningItems(childObjectId: Int, institutionObjectId: Int) {
    
    // Loading is set before the request starts, so observers see it while the reply is pending.
    // LiveData's value setter must run on the main thread, so the listener callbacks must arrive
    // there too.
    contractSigningEvent.value = RequestResponseResource.loading(null)
    
    volleyFeedHandles.getContractSigningItems(childObjectId, institutionObjectId, object : NetworkListener<Array<FormListItemModel>> {
      override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
        contractSigningEvent.value = RequestResponseResource.error(error, null, statusCode)
      }
      
      override fun acceptResponse(data: Array<FormListItemModel>?) {
        // The array is copied into a List; the !! throws if the listener delivers a null array
        // instead of publishing success.
        contractSigningEvent.value = RequestResponseResource.success(data!!.toList())
      }
    })
  }
  
  override val contractSigningItemsEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>>
    get() = contractSigningEvent
  
  companion object {
    /**
     * One shared instance is kept because observers must watch the same repository that started
     * the request.
     */
    val instance = ContractSigningRepository()
  }
  
}
