package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The icon of a form row: the URL of its image.
 */
data class IconDefinition(
    @SerializedName("ImageUrl") val imageUrl: String?
) : Serializable
