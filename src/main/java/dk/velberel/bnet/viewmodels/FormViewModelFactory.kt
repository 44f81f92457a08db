package dk.velberel.bnet.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.viewmodels.vaccinationdocumentation.VaccinationViewModel

/**
 * Makes a form list's view model for the person whose forms it lists.
 */
class FormViewModelFactory(private val userObjectModel: UserObjectModel<*>) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VaccinationViewModel(userObjectModel) as T
}
