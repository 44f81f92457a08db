/*
 * Wraps the presentation style for a dropdown field, which Gson reads from JSON.
 */
package dk.velberel.bnet.area.genericform.models.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputDropdown(
    @SerializedName("PresentationStyle") val presentationStyle: FormViewPresentationStyle
) : Serializable {
    companion object {
        /**
         * A null argument makes Gson return null rather than throw, while malformed JSON throws.
         */
        fun instance(fromJson: String?): FormFieldInputDropdown? =
            Gson().fromJson(fromJson, FormFieldInputDropdown::class.java)

    }
}
