package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.reuseable.GenericText
import java.io.Serializable

/**
 * A question from the backend with the answers the user can pick from.
 */
data class GenericModal(
    @SerializedName("Message") val message: GenericText?,
    @SerializedName("Answers") val answers: List<ModalAnswer>?
) : Serializable {

    data class ModalAnswer(@SerializedName("Title") val title: GenericText?) : Serializable
}
