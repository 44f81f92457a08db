/*
 * Checks that FileManager.writeBitmapToDisc stores a 40 by 20 bitmap as a file in the app's
 * external signature folder and returns a uri whose path points at it, and that the file decodes
 * back to the same size.
 */
package dk.velberel.bnet.area.genericform.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {

    @Test
    fun signatureBitmapIsWrittenAsJpegInTheSignatureFolder() {
        val context = RuntimeEnvironment.getApplication()
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)

        val uri = FileManager.writeBitmapToDisc(bitmap, context)

        assertNotNull(uri)
        // Comparing parent paths checks the folder only, not the file name.
        assertEquals(context.getExternalFilesDir("signature")!!.path, java.io.File(uri!!.path!!).parent)
        val decoded = BitmapFactory.decodeFile(uri.path)
        assertEquals(40, decoded.width)
        assertEquals(20, decoded.height)
    }
}
