package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A file a form shows or has signed: its id at the backend, its name and its extension (with the dot).
 */
data class GenericFormFile(
    @SerializedName("Id") val id: String?,
    @SerializedName("FileName") val fileName: String?,
    @SerializedName("Extension") val extension: String?
) : Serializable
