package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.area.genericform.models.inputvalidation.InputFieldValidationFormat
import java.io.Serializable

/**
 * One field of a server-driven form: its key in the submit, its type and title, its value, and
 * its type's metadata (a JSON string).
 */
data class GenericFormField(
    @SerializedName("Key") val key: String?,
    @SerializedName("FieldType") val fieldType: GenericFormFieldType,
    @SerializedName("Title") val title: String?,
    @SerializedName("Placeholder") val placeholder: String?,
    @SerializedName("IsRequired") val isRequired: Boolean,
    @SerializedName("IsReadOnly") val isReadOnly: Boolean,
    @SerializedName("ShouldResubmit") val shouldResubmit: Boolean,
    @SerializedName("DefaultValue") val defaultValue: String?,
    @SerializedName("Values") val values: List<GenericFormPickerValue>?,
    @SerializedName("ValidationFormat") val validationFormat: InputFieldValidationFormat?,
    @SerializedName("Metadata") val metadata: String?,
    @SerializedName("MimeType") val mimeType: String?
) : Serializable

/**
 * The kinds of form fields: inputs, actions and shown-only rows.
 */
enum class GenericFormFieldType {
    InputText,
    InputNumeric,
    InputTrueFalse,
    InputDate,
    InputDropdown,
    InputMultiplePicker,
    InputTabAction,
    InputContract,
    InputImage,
    InputImages,
    InputSignature,
    ShowHeader,
    ShowSubheader,
    ShowText,
    ShowTitleValue,
    ShowIconRow,
    ShowImage,
    ShowFile
}
