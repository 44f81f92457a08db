package dk.velberel.bnet.repositories.contractsigning

import androidx.lifecycle.MutableLiveData
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

/**
 * The contracts a child's parent is to sign; each load is told on the one event.
 */
interface IContractSigningRepository {
    fun getContractSigningItems(childObjectId: Int, institutionObjectId: Int)
    val contractSigningItemsEvent: MutableLiveData<RequestResponseResource<List<FormListItemModel>>>
}
