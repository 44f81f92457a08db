/*
 * Saves a bitmap as a full-quality JPEG with a random UUID name in the app's external "signature"
 * files directory. It returns a Uri built from the file path, or null if any step throws.
 */
package dk.velberel.bnet.area.genericform.helpers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class FileManager {
    companion object {

        private fun writeBitmap(file: File, bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
            // use closes the stream even when compress or flush throws.
            FileOutputStream(file).use { out ->
                bitmap.compress(format, quality, out)
                out.flush()
            }
        }

        fun writeBitmapToDisc(image: Bitmap, context: Context): Uri? {
            var uri: Uri? = null

            try {
                val guid = UUID.randomUUID()
                val fileName = "$guid.jpg"
                val path = context.getExternalFilesDir("signature").toString() + "/" + fileName
                val file = File(path)
                writeBitmap(file, image, Bitmap.CompressFormat.JPEG, 100)
                uri = Uri.parse(file.path)
            } catch (ex: Exception) {

            }
            return uri
        }

    }
}
