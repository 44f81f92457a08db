package dk.velberel.bnet.area.feedback

import androidx.lifecycle.MutableLiveData
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

/**
 * The general-feedback forms of a child; each load is told on the one event.
 */
interface IFeedbackRepository {
    fun getItems(child: Child)
    fun getItemsEvent(): MutableLiveData<RequestResponseResource<List<FormListItemModel>>>
}
