package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One value of a dropdown: its value and the key of its display text.
 */
data class GenericFormPickerValue(
    @SerializedName("TranslationKey") val translationKey: String?,
    @SerializedName("Value") val value: String?
) : Serializable
