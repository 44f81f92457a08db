/*
 * Translated text from the Translation field; it is nullable, so a reply without that field reads
 * as null.
 */
package dk.velberel.bnet.models.translation

import com.google.gson.annotations.SerializedName

data class TranslationResponse(@SerializedName("Translation") val translation: String?)
