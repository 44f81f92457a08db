/*
 * Carries the notice HTML that Gson reads from the JSON key html, which may be null.
 */
package dk.velberel.bnet.area.dataprotectionnotice.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DataProtectionNoticeModel(@SerializedName("html") val html: String?) : Serializable
