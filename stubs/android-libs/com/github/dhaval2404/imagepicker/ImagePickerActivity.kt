/*
 * Only the system content picker opens here, with no camera choice as the ImagePicker library
 * offers, and a requested crop is cut to the centred square without asking, where the library
 * shows a crop screen.
 */
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Part of the ImagePicker stand-in: asks the system's picker for a picture, then crops, scales and
 * compresses it into a JPEG file in the cache and returns that file's Uri.
 */
class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        val bitmap = picked?.let { contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        if (resultCode != RESULT_OK || bitmap == null) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(save(fit(crop(bitmap))))))
        }
        finish()
    }

    private fun crop(bitmap: Bitmap): Bitmap {
        if (!intent.getBooleanExtra(CROP_SQUARE, false)) return bitmap
        val side = minOf(bitmap.width, bitmap.height)
        return Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
    }

    private fun fit(bitmap: Bitmap): Bitmap {
        val scale = minOf(1f, intent.getIntExtra(MAX_WIDTH, bitmap.width).toFloat() / bitmap.width,
            intent.getIntExtra(MAX_HEIGHT, bitmap.height).toFloat() / bitmap.height)
        if (scale == 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    /** Lowers the JPEG quality until the file fits the size asked for. */
    private fun save(bitmap: Bitmap): File {
        val maxBytes = intent.getIntExtra(MAX_KB, 0) * 1024
        var quality = 100
        var bytes: ByteArray
        do {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            quality -= 10
        } while (maxBytes > 0 && bytes.size > maxBytes && quality > 0)
        return File.createTempFile("IMG_", ".jpg", cacheDir).apply { writeBytes(bytes) }
    }

    companion object {
        private const val PICK = 1
        const val CROP_SQUARE = "imagepicker.cropSquare"
        const val MAX_KB = "imagepicker.maxKb"
        const val MAX_WIDTH = "imagepicker.maxWidth"
        const val MAX_HEIGHT = "imagepicker.maxHeight"
    }
}
