package dk.velberel.bnet.utils.MediaUtils

import android.content.Context
import android.net.Uri
import java.io.File

class MediaUtil {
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
