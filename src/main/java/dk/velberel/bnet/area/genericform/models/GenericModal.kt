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

    data class ModalAnswer(
        @SerializedName("Title") val title: GenericText?,
        @SerializedName("Type") val type: ModalAnswerType?,
        @SerializedName("Metadata") val metadata: String?
    ) : Serializable

    /**
     * An answer runs its request, runs it and goes back from the form, or only goes back.
     */
    enum class ModalAnswerType {
        Request,
        RequestWithBackNavigation,
        NavigateBack
    }

    /**
     * The request of an answer: its URL (URL-encoded) and HTTP method.
     */
    data class ModalAnswerRequestMeta(
        @SerializedName("Url") val url: String?,
        @SerializedName("RequestMethod") val requestMethod: String?
    ) : Serializable
}
