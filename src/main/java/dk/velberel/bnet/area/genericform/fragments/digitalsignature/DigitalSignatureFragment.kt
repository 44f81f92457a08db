/*
 * Shows a pad where the user draws a signature, hands the drawn bitmap to a callback when accept
 * is tapped, and wipes the pad when clear is tapped. getRealView inflates the layout, then
 * initViews finds and styles the views, then setupViews sets their texts and click listeners. That
 * order matters because setupViews works only on the fields that initViews fills. The companion's
 * static click handlers lead to the same private actions as the listeners. Every view field is
 * nullable and used through safe calls, so a view id missing from the layout makes its step do
 * nothing.
 */
package dk.velberel.bnet.area.genericform.fragments.digitalsignature

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.github.gcacace.signaturepad.views.SignaturePad
import dk.velberel.bnet.R
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.utils.style.NBStyle

/**
 * Holds the callback that receives the pad's bitmap when the accept button is tapped. The system
 * makes the fragment again without its callback: that screen closes, back to the form that opens it.
 */
class DigitalSignatureFragment(private val onSignatureDone: OnSignatureDone?): BaseFragment() {
    constructor() : this(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Popping here stops a recreated instance from showing a pad whose accepted signature
        // would reach no one.
        if (onSignatureDone == null) parentFragmentManager.popBackStack()
    }

    private var mSignaturePad: SignaturePad? = null
    private var mMainView: View? = null
    private var mTxtDescription: EditText? = null
    private var mTxtTitle: EditText? = null
    private var mBtnAccept: Button? = null
    private var mBtClear: Button? = null

    companion object {
        @JvmStatic
        fun newInstance(onSignatureDone: OnSignatureDone) = DigitalSignatureFragment(onSignatureDone)

        @JvmStatic
        fun onClearClick(fragment: DigitalSignatureFragment, view: View) = fragment.buttonActionClear()

        @JvmStatic
        fun onAcceptClick(fragment: DigitalSignatureFragment, view: View) = fragment.buttonActionAccept()
    }

    override fun normalResume() {}

    private fun buttonActionAccept() {
        // If the pad was not found, bitmap is null and the callback still runs, receiving null.
        val bitmap = mSignaturePad?.signatureBitmap
        onSignatureDone?.onSignatureAccepted(bitmap)
    }

    private fun buttonActionClear() {
        mSignaturePad?.clearView()
    }

    private fun initViews() {
        mSignaturePad = mMainView?.findViewById(R.id.signature_pad)
        mTxtDescription = mMainView?.findViewById(R.id.digital_signature_description)
        mTxtTitle = mMainView?.findViewById(R.id.digital_signature_title)
        mBtnAccept = mMainView?.findViewById(R.id.buttonAccept)
        mBtClear = mMainView?.findViewById(R.id.digital_signature_button_clear)

        // Both buttons get the same light link style, and the two text fields below share one
        // light text style.
        mBtClear?.let {
            NBStyle.button(it, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link)
        }
        mBtnAccept?.let {
            NBStyle.button(it, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link)
        }

        mTxtTitle?.let {
            NBStyle.textView(it, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        }
        mTxtDescription?.let {
            NBStyle.textView(it, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        }
    }

    private fun setupViews() {
        mTxtTitle?.setText(getString(R.string.digital_signature_view_title))
        mTxtDescription?.setText(getString(R.string.digital_signature_view_description))
        mBtnAccept?.setText(getString(R.string.digital_signature_view_button_done))
        mBtClear?.setText(getString(R.string.digital_signature_view_button_clear))

        // These listeners call the same private actions as onClearClick and onAcceptClick in the
        // companion.
        mBtClear?.setOnClickListener { buttonActionClear() }
        mBtnAccept?.setOnClickListener { buttonActionAccept() }
    }

    override fun getRealView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the view is returned unattached and the caller of getRealView
        // adds it.
        mMainView = inflater.inflate(dk.velberel.bnet.R.layout.fragment_digital_signature, container, false)
        initViews()
        setupViews()
        return mMainView
    }

    /**
     * signature is null when the layout has no pad view.
     */
    interface OnSignatureDone {
        fun onSignatureAccepted(signature: Bitmap?)
    }
}
