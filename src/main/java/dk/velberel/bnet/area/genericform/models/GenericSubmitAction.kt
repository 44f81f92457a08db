package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.reuseable.GenericText
import java.io.Serializable
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * A button the form puts in place of accept: its title and the request path it calls (URL-encoded).
 */
data class GenericSubmitAction(
    @SerializedName("ActionTitle") val actionTitle: GenericText?,
    @SerializedName("ActionPath") val actionPath: String?
) : Serializable {
    val decodedActionPath: String
        get() = URLDecoder.decode(actionPath, StandardCharsets.UTF_8.name())
}
