/*
 * Gson unwraps the JSON "Data" array into a serializable list of T.
 */
package dk.velberel.bnet.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SimpleListResponse<T>(
    @field:SerializedName("Data")
    val data : List<T>
) : Serializable
