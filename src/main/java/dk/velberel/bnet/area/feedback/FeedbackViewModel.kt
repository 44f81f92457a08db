/*
 * Hands a child's feedback-form load to a repository and exposes that repository's result event.
 * setRepository must be called first; before that, both other calls fail because the repository is
 * uninitialized.
 */
package dk.velberel.bnet.area.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.repositories.helpers.RequestResponseResource

/**
 * Loads a child's general-feedback forms through the repository it is given.
 */
class FeedbackViewModel : ViewModel() {
    private lateinit var repository: IFeedbackRepository

    fun setRepository(repository: IFeedbackRepository) {
        this.repository = repository
    }

    fun getItemList(userObjectModel: UserObjectModel<Child>) {
        // The child is looked up in the profile by the user object's id.
        repository.getItems(Profile.getInstance().getChildById(userObjectModel.userObjectId))
    }

    fun getListItemEvent(): LiveData<RequestResponseResource<List<FormListItemModel>>> = repository.getItemsEvent()
}
