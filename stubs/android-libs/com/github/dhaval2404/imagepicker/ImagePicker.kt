package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Stand-in for dhaval2404's ImagePicker (not served by any registry here): start() opens
 * ImagePickerActivity, which lets the user pick a picture with the system's picker, applies the
 * crop, size and compression asked for, and hands back the result file's Uri as the intent's data.
 */
class ImagePicker {

    class Builder internal constructor(private val activity: Activity, private val fragment: Fragment? = null) {
        private val options = Intent(activity, ImagePickerActivity::class.java)

        fun cropSquare(): Builder = apply { options.putExtra(ImagePickerActivity.CROP_SQUARE, true) }

        /** The result's largest size in KB. */
        fun compress(maxSize: Int): Builder = apply { options.putExtra(ImagePickerActivity.MAX_KB, maxSize) }

        fun maxResultSize(width: Int, height: Int): Builder = apply {
            options.putExtra(ImagePickerActivity.MAX_WIDTH, width)
            options.putExtra(ImagePickerActivity.MAX_HEIGHT, height)
        }

        fun start(requestCode: Int) {
            if (fragment != null) fragment.startActivityForResult(options, requestCode)
            else activity.startActivityForResult(options, requestCode)
        }
    }

    companion object {
        fun with(activity: Activity): Builder = Builder(activity)

        fun with(fragment: Fragment): Builder = Builder(fragment.requireActivity(), fragment)
    }
}
