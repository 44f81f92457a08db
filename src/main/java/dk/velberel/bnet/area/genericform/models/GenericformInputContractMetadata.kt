package dk.velberel.bnet.area.genericform.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The submit's part names for a contract signed on the device and for a photo of a signed contract.
 */
data class GenericformInputContractMetadata(
    @SerializedName("InputSignatureMultipartKey") val inputSignatureMultipartKey: String?,
    @SerializedName("InputImagesMultipartKey") val inputImagesMultipartKey: String?
) : Serializable
