package dk.velberel.bnet.area.genericform.models.inputvalidation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * How a text field's input is checked and shaped: its length, a prefix, colours for a too short
 * and a long enough value, and a rule for each character place.
 */
data class InputFieldValidationFormat(
    @SerializedName("MaxLength") val maxLength: Int?,
    @SerializedName("MinLength") val minLength: Int?,
    @SerializedName("InsertPrefix") val insertPrefix: String?,
    @SerializedName("FailedValidationColor") val failedValidationColor: String?,
    @SerializedName("SuccessfulValidationColor") val successfulValidationColor: String?,
    @SerializedName("InputCharValidationFormats") val inputCharValidationFormats: List<InputCharValidationFormat>?
) : Serializable

/**
 * The rule for one character place (counted from 0): a character inserted there, or the kind of
 * character typed there.
 */
data class InputCharValidationFormat(
    @SerializedName("CharIndex") val charIndex: Int,
    @SerializedName("CharActionType") val charActionType: CharActionType,
    @SerializedName("InsertChar") val insertChar: String?,
    @SerializedName("CharInputType") val charInputType: CharInputType?
) : Serializable

enum class CharActionType {
    Insert,
    Validate
}

enum class CharInputType {
    Numeric,
    NonNumeric
}
