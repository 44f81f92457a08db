/*
 * Holds a whole form read by Gson from JSON: its submittable flag, fields, extra multipart
 * sections, optional submit and back actions, and an optional title. Java serialization of this
 * Serializable class needs every nested type to be Serializable too.
 */
package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.reuseable.GenericText
import java.io.Serializable

data class GenericForm(
    @SerializedName("IsSubmittable")
    val isSubmittable: Boolean,
    @SerializedName("Fields")
    val fields: List<GenericFormField>,
    @SerializedName("AdditionalMultiPartSections")
    val additionalMultiPartSectionValues: List<MultipartSection>,
    @SerializedName("SubmitAction")
    val submitAction: GenericSubmitAction?,
    @SerializedName("BackAction")
    val backAction: GenericSubmitAction?,
    @SerializedName("FormTitle")
    val formTitle: GenericText?
) : Serializable
