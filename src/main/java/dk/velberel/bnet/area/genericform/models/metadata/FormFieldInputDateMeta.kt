/*
 * Holds the metadata for a date input field, which Gson builds from JSON through instance. The
 * JSON keys named in each SerializedName annotation map onto the matching properties.
 */
package dk.velberel.bnet.area.genericform.models.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FormFieldInputDateMeta(
    @SerializedName("Type") val type: FormFieldInputDateType?,
    @SerializedName("DateMax") val dateMax: String?,
    @SerializedName("DateMin") val dateMin: String?,
    @SerializedName("DateMaxFormat") val dateMaxFormat: String?,
    @SerializedName("DateMinFormat") val dateMinFormat: String?,
    @SerializedName("PresentationStyle") val presentationStyle: FormViewPresentationStyle?
) : Serializable {
    /**
     * Gson matches Type values to these constant names exactly, so the JSON must say DateTime,
     * Date or Time.
     */
    enum class FormFieldInputDateType {
        DateTime,
        Date,
        Time
    }

    companion object {
        fun instance(fromJson: String): FormFieldInputDateMeta? =
            Gson().fromJson(fromJson, FormFieldInputDateMeta::class.java)
    }
}
