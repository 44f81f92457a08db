package dk.velberel.bnet.utils.MediaUtils

import android.content.Context
import android.net.Uri
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.feed.model.FeedAttachment
import dk.velberel.bnet.feed.model.MediaItem
import dk.velberel.bnet.utils.FileAttachmentDownloadManager
import java.io.File
import java.net.URLConnection

class MediaUtil {

    /**
     * The pictures and videos among the attachments, as media that load from the attachment's URL.
     */
    fun convertAttachmentsToMediaItems(attachments: Array<FeedAttachment>): Array<MediaItem> =
        attachments.filter { FileAttachmentDownloadManager.isMedia(it) }.map {
            MediaItem().apply {
                Id = it.Id
                FileName = it.FileName
                Title = it.Title
                type = if (URLConnection.guessContentTypeFromName(it.FileName).startsWith("video/")) MediaItem.MediaType.Video else MediaItem.MediaType.Image
                imageUrl = Config.getBaseUrl() + "/attachment/" + it.Id
                thumbnailUrl = imageUrl
            }
        }.toTypedArray()

    companion object {
        /**
         * The file path of a picked picture: a file Uri's own path, else a copy in the cache.
         */
        fun getPathFromImagePIcker(context: Context, uri: Uri): String {
            if (uri.scheme == "file") return uri.path!!
            val copy = File.createTempFile("picked", ".jpg", context.cacheDir)
            context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
            return copy.path
        }
    }
}
