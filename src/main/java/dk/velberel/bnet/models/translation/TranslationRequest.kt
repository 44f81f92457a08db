/*
 * Request body for translating a text, which Gson writes under the keys Text and LanguageCode.
 */
package dk.velberel.bnet.models.translation

import com.google.gson.annotations.SerializedName

data class TranslationRequest(
    @SerializedName("Text") val text: String,
    @SerializedName("LanguageCode") val languageCode: String
)
