package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A value the form sends back as its own part of the submit.
 */
data class MultipartSection(
    @SerializedName("Key") val key: String,
    @SerializedName("Value") val value: String?
) : Serializable
