/*
 * Shows the contract's file name above three buttons. Each button gets a
 * SignaturePreviewClickListener with its index: 0 to sign, 1 to open, 2 to close. Signing asks for
 * the way. A photo goes through ImagePicker and comes back in onActivityResult. The pad route
 * opens DigitalSignatureFragment and writes the drawing to a file. Both routes end in signed,
 * which adds the path to signedFiles and reports the whole list to the model's callback. model
 * must be set by newInstance before the view is built.
 */
package dk.velberel.bnet.area.genericform.fragments.digitalsignature

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.listeners.signature.SignaturePreviewClickListener
import com.github.dhaval2404.imagepicker.ImagePicker
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.helpers.FileManager
import dk.velberel.bnet.area.genericform.models.GenericFormFile
import dk.velberel.bnet.feed.model.FeedAttachment
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.utils.FileAttachmentDownloadManager
import dk.velberel.bnet.utils.MediaUtils.MediaUtil
import dk.velberel.bnet.utils.style.NBStyle

/**
 * Shows a contract to sign: its file opens on request; signing (with a finger on the pad, or a
 * photo of the signed paper) hands the signed file back to the form.
 */
class DigitalSignaturePreview : BaseFragment() {

    /**
     * Set only by newInstance; the view builder and every companion handler read it.
     */
    private lateinit var model: Model
    /**
     * Paths build up over this fragment's life, so the callback gets every path so far; signing
     * twice reports two entries.
     */
    private val signedFiles = mutableListOf<String>()

    class Model(
        val file: GenericFormFile,
        val onContractSigningComplete: OnContractSigningComplete,
        val referenceModel: Any,
        val mediaSource: String?,
        val contractFeedbackModel: GenericFormFragment.Model?
    )

    /**
     * referenceModel comes back unchanged from the Model, so the caller can tell which item was
     * signed.
     */
    interface OnContractSigningComplete {
        fun onSignatureAccepted(signType: SignType, nemIDTransactionIds: List<String>, referenceModel: Any)
    }

    /**
     * onSignClick indexes values() by the chooser's item position, so digitally must stay first
     * and photo_of_contract second to match the two labels.
     */
    enum class SignType {
        digitally,
        photo_of_contract
    }

    override fun getRealView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        // setPadding takes pixels, so this padding does not scale with screen density.
        view.setPadding(32, 32, 32, 32)
        val name = TextView(context)
        NBStyle.textView(name, NBStyle.Weight.regular, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background)
        // The name and extension are joined with no separator added, the same way onOpenClick
        // names the attachment.
        name.text = model.file.fileName + model.file.extension
        view.addView(name)
        // The index of each title in this list becomes its selector: 0 sign, 1 open, 2 close.
        listOf(R.string.digital_signature_preview_sign, R.string.digital_signature_preview_open, R.string.generic_form_controller_close_button)
            .forEachIndexed { selector, title ->
                val button = Button(context)
                button.setText(title)
                button.setOnClickListener(SignaturePreviewClickListener(this, selector))
                view.addView(button)
            }
        return view
    }

    override fun normalResume() {}

    @Deprecated("The picker answers through the fragment's result")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with a Uri counts. A cancelled pick leaves signedFiles and the
        // callback untouched. MediaUtil turns the Uri into a file path.
        if (resultCode == Activity.RESULT_OK && data?.data != null) {
            signed(SignType.photo_of_contract, MediaUtil.getPathFromImagePIcker(context, data.data!!))
        }
    }

    private fun signed(signType: SignType, path: String) {
        signedFiles.add(path)
        model.onContractSigningComplete.onSignatureAccepted(signType, signedFiles, model.referenceModel)
    }

    companion object {
        fun newInstance(model: Model) = DigitalSignaturePreview().also { it.model = model }

        /**
         * Asks how to sign.
         */
        @JvmStatic
        fun onSignClick(preview: DigitalSignaturePreview, view: View) {
            // The chooser's which is 0 or 1 and indexes this list directly.
            val types = SignType.values().toList()
            AlertDialog.Builder(preview.context)
                .setItems(arrayOf(preview.getString(R.string.digital_signature_preview_sign_digitally),
                    preview.getString(R.string.digital_signature_preview_photo_of_contract))) { dialog, which ->
                    onSignTypeSelected(preview, types[which], types, dialog, which)
                }
                .show()
        }

        /**
         * Opens the contract's file.
         */
        @JvmStatic
        fun onOpenClick(preview: DigitalSignaturePreview, view: View) {
            val attachment = FeedAttachment()
            attachment.FileName = preview.model.file.fileName + preview.model.file.extension
            // The file URL is formatted from the file's id and the model's mediaSource.
            val url = UrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(hashMapOf(
                UrlHandler.FormatTypes.ObjectId to preview.model.file.id,
                UrlHandler.FormatTypes.NemBornMediaType to preview.model.mediaSource))
            FileAttachmentDownloadManager(preview.context).downloadFileAndLaunch(attachment, url)
        }

        @JvmStatic
        fun onCloseClick(preview: DigitalSignaturePreview, view: View) {
            preview.activityCallback.removeLastFragment()
        }

        /**
         * Signs the chosen way: the pad, whose drawing is kept as a file, or the picker for a photo.
         */
        @JvmStatic
        fun onSignTypeSelected(preview: DigitalSignaturePreview, signType: SignType, types: List<SignType>, dialog: DialogInterface, which: Int) {
            // The chooser is dismissed first, so it does not stay open over the picker or the pad.
            dialog.dismiss()
            if (signType == SignType.photo_of_contract) {
                // The picker is started for this fragment with request code 1, so its answer
                // arrives in onActivityResult.
                ImagePicker.with(preview).start(1)
                return
            }
            preview.activityCallback.switchFragment(DigitalSignatureFragment.newInstance(object : DigitalSignatureFragment.OnSignatureDone {
                override fun onSignatureAccepted(signature: Bitmap?) {
                    // The pad is removed before the file is written, so the preview is on top
                    // again when the callback runs.
                    preview.activityCallback.removeLastFragment()
                    // If writeBitmapToDisc returns null, nothing is reported and signedFiles stays
                    // as it was.
                    FileManager.writeBitmapToDisc(signature!!, preview.context)?.let { preview.signed(signType, it.path!!) }
                }
            }))
        }
    }
}
