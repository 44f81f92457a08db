/*
 * Holds tab action metadata decoded from JSON by Gson: an action path, a text colour, two titles
 * and a UI type.
 */
package dk.velberel.bnet.area.genericform.models.metadata

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.reuseable.GenericText
import java.io.Serializable

data class FormFieldInputTabActionMeta(
    @SerializedName("ActionPath") val actionPath: String?,
    @SerializedName("TextColor") val textColor: String?,
    @SerializedName("Title") val title: GenericText?,
    @SerializedName("ActionButtonTitle") val actionButtonTitle: GenericText?,
    @SerializedName("UIType") val uiType: String?
    ) : Serializable {
    companion object {
        /**
         * textColor and uiType stay as unparsed strings, and any key missing from the JSON leaves
         * its property null.
         */
        fun instance(fromJson: String): FormFieldInputTabActionMeta? =
            Gson().fromJson(fromJson, FormFieldInputTabActionMeta::class.java)
    }
}
