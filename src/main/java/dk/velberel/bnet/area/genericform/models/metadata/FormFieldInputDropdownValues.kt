/*
 * Describes media linked to a dropdown value. Gson fills mediaSource from the JSON key MediaType.
 */
package dk.velberel.bnet.area.genericform.models.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.api.image.MediaSource
import java.io.Serializable

data class FormFieldInputDropdownValues(
    @SerializedName("MediaId") val mediaId: String?,
    @SerializedName("MediaType") val mediaSource: MediaSource?
) : Serializable {
    companion object {
        /**
         * Each call creates a new Gson instance, so calls share no state, and keys missing from
         * the JSON leave their properties null.
         */
        fun instance(fromJson: String): FormFieldInputDropdownValues? =
            Gson().fromJson(fromJson, FormFieldInputDropdownValues::class.java)
    }
}
