/*
 * Loads the feedback form list for a child over the network and publishes each stage as a resource
 * on one LiveData. getItems first posts a loading state. The listener then posts either success
 * with the returned items as a list, or error with the message and status code. Callers read the
 * results through getItemsEvent.
 */
package dk.velberel.bnet.area.feedback

import androidx.lifecycle.MutableLiveData

import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

class FeedbackRepository : IFeedbackRepository {
    private val volleyFeedHandles = VolleyFeedHandles()
    private  val event = MutableLiveData<RequestResponseResource<List<FormListItemModel>>>()

    override fun getItems(child: Child) {
        event.value = RequestResponseResource.loading(null)

        volleyFeedHandles.getFeedbackListItems(UrlHandler.RequestPath.FEEDBACK_FORM_LIST, child, object : NetworkListener<Array<FormListItemModel>> {

            override fun acceptResponse(data: Array<FormListItemModel>?) {
                event.value = RequestResponseResource.success(data !!.toList())
            }

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                event.value = RequestResponseResource.error(error, null, statusCode)
            }

        })
    }

    override fun getItemsEvent(): MutableLiveData<RequestResponseResource<List<FormListItemModel>>> {
        return event
    }

    companion object {
        /**
         * One shared repository, so every caller using instance observes the same event.
         */
        val instance : FeedbackRepository = FeedbackRepository()
    }
}
