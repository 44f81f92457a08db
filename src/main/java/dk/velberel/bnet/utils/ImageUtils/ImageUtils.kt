/*
 * Brings together three separate jobs: a PNG cache of bitmaps keyed by file id in a private
 * "images" directory, image fetches through VolleySingleton's ImageLoader, and video thumbnails
 * read with MediaMetadataRetriever on a fresh thread. The two listener interfaces report either a
 * Bitmap or a bare failure. No state is kept between calls except the files on disk.
 */
package dk.velberel.bnet.utils.ImageUtils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import dk.velberel.bnet.api.ApplicationContext
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.api.VolleySingleton
import java.io.File
import java.io.FileOutputStream

interface OnImageRecived {
    fun onImageRecieved(bitmap: Bitmap)
    fun onImageFailed()
}

interface VideoThumbReceiver {
    fun videoThumbComplete(bitmap: Bitmap)
    fun videoThumbFailed()
}

/**
 * Keeps bitmaps in the app's private storage under a file id, fetches images through the app's
 * authenticated image loader and makes thumbnails of videos. Callbacks arrive on the main thread.
 */
class ImageUtils {

    private val folder: File
        get() = ApplicationContext.getAppContext().getDir("images", Context.MODE_PRIVATE)

    fun loadImageFromStorage(fileId: String): Bitmap? {
        val file = File(folder, fileId)
        // A missing file gives null, and decodeFile also returns null for data it cannot decode.
        return if (file.isFile) BitmapFactory.decodeFile(file.path) else null
    }

    fun saveToInternalStorage(bitmap: Bitmap, fileId: String) {
        // PNG is lossless, so the quality of 100 is ignored; saving under an existing id
        // overwrites that file.
        FileOutputStream(File(folder, fileId)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun getBitmapFromURL(url: String, receiver: OnImageRecived) {
        VolleySingleton.getInstance().imageLoader.get(url, object : ImageLoader.ImageListener {
            override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
                // ImageLoader may first call back at once with a null bitmap while the request
                // runs and then again with the image, so the null call is skipped and the receiver
                // hears of success only once.
                response.bitmap?.let { receiver.onImageRecieved(it) }
            }

            override fun onErrorResponse(error: VolleyError) {
                receiver.onImageFailed()
            }
        })
    }

    fun makeThumbFromVideo(url: String, receiver: VideoThumbReceiver) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val frame = try {
                val retriever = MediaMetadataRetriever()
                // The same header map that DownloadTask uses is sent with the video request.
                retriever.setDataSource(url, VolleyFeedHandles.headers())
                // frameAtTime may be null, which is reported as failure below.
                retriever.frameAtTime.also { retriever.release() }
            } catch (e: RuntimeException) {
                null
            }
            // The result is posted to the main looper so receivers can touch views.
            main.post { if (frame != null) receiver.videoThumbComplete(frame) else receiver.videoThumbFailed() }
        }.start()
    }
}
