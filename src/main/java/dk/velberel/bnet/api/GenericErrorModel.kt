/*
 * Gson fills this serializable error from the JSON keys "Title" and "Message".
 */
package dk.velberel.bnet.api

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GenericErrorModel (
    @field:SerializedName("Title")
    val title: String,
    @field:SerializedName("Message")
    val message: String):Serializable
