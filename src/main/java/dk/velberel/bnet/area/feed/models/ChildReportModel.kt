package dk.velberel.bnet.area.feed.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A check-in report about a child that awaits the parent's signature: its id, the child's id and the
 * translation key of the text that explains it.
 */
data class ChildReportModel(
    @SerializedName("ReportId") val reportId: Int,
    @SerializedName("ChildId") val childId: Int,
    @SerializedName("LokaliseKeyReportDescription") val lokaliseKeyReportDescription: String?
) : Serializable
