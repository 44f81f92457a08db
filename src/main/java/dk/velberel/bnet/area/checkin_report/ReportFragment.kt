/*
 * Collects a handwritten signature for a child report and uploads it. getRealView inflates the
 * layout and calls initViews, which binds the views, styles the texts and registers the right
 * toolbar button. A tap with a non-empty pad shows progress and hands the signature bitmap to
 * requestSaveSignature. That method encodes the bitmap as PNG bytes and sends them with the report
 * and child ids through VolleyFeedHandles. On success it replaces this screen with
 * ReportAcceptedFragment; on error it only hides the progress.
 */
package dk.velberel.bnet.area.checkin_report

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.volley.NetworkResponse
import com.github.gcacace.signaturepad.views.SignaturePad

import dk.velberel.bnet.R
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.style.NBStyle

import java.io.ByteArrayOutputStream

class ReportFragment() : BaseFragment() {

    /** Kept in the arguments, so that the system can make the fragment again. */
    val childReportModel: ChildReportModel
        get() = requireArguments().getSerializable("childReportModel") as ChildReportModel

    /**
     * Only fills the arguments bundle; the empty primary constructor is the one used when the
     * fragment is rebuilt, so nothing else may be set here.
     */
    constructor(childReportModel: ChildReportModel) : this() {
        arguments = Bundle().apply { putSerializable("childReportModel", childReportModel) }
    }

    lateinit var mToolbar: MenuTopbar
    lateinit var mTxtExplanation: TextView
    lateinit var mTxtTitle: TextView
    lateinit var signPad: SignaturePad

    private lateinit var mMainView: View

    /**
     * Must run after mMainView is inflated, as getRealView does; the lateinit view fields throw if
     * read before this assigns them.
     */
    private fun initViews() {
        mToolbar = mMainView.findViewById(R.id.fragment_child_report_topbar)
        mTxtExplanation = mMainView.findViewById(R.id.fragment_child_report_sign_explanation)
        mTxtTitle = mMainView.findViewById(R.id.fragment_child_report_sign_title)
        signPad = mMainView.findViewById(R.id.fragment_child_report_sign_pad)

        mTxtExplanation.text = getString(R.string.accept_child_report_digital_signature_explanation)
        mTxtTitle.text = getString(R.string.accept_child_report_new_digital_signature_explanation)

        NBStyle.textView(mTxtExplanation, NBStyle.Weight.regular, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background)
        NBStyle.textView(mTxtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)

        mToolbar.registerRightButton(object: MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                // A tap on an empty pad does nothing: no progress is shown and no request is sent.
                if (!signPad.isEmpty) {
                    val signature = signPad.signatureBitmap
                    // Progress is turned on here and turned off again in both network callbacks of
                    // requestSaveSignature.
                    activityCallback.setProgressVisibility(true)
                    requestSaveSignature(signature)
                }
            }
        }, MenuTopbar.MenuButtonType.SIGNED_REPORT)
    }

    /**
     * Encodes the bitmap into an in-memory PNG byte array before upload; PNG is lossless, so the
     * quality value 90 does not change the bytes.
     */
    private fun requestSaveSignature(signature: Bitmap) {
        val volleyFeedHandles = VolleyFeedHandles()
        val stream = ByteArrayOutputStream()
        signature.compress(Bitmap.CompressFormat.PNG, 90, stream)
        val signatureBytes = stream.toByteArray()
        // The ids are read from the arguments bundle on each access of childReportModel, not from
        // a cached field.
        volleyFeedHandles.saveSignature(childReportModel.reportId, childReportModel.childId, signatureBytes, object : NetworkListener<NetworkResponse?> {
            override fun acceptResponse(responseData: NetworkResponse?) {
                activityCallback.setProgressVisibility(false)
                // The same model is passed on, so the confirmation screen works on the same report
                // and child.
                val reportAcceptedFragment = ReportAcceptedFragment.newInstance(childReportModel)
                activityCallback.replaceFragment(reportAcceptedFragment)
            }

            // The fragment stays shown and the button stays registered, so a new tap sends the
            // signature again.
            override fun onError(result: String?, responseCode: Int, data: ByteArray?) {
                activityCallback.setProgressVisibility(false)
                //TODO Implement what happens when failing to upload signature
            }
        }
        )
    }

    companion object {
        fun newInstance(childReportModel: ChildReportModel): ReportFragment {
            return ReportFragment(childReportModel)
        }
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if the base class passes a null inflater.
        mMainView = inflater!!.inflate(R.layout.fragment_child_report, container, false)
        initViews()
        return mMainView
    }

    override fun normalResume() {
        //Nothing needs to update in child report
    }
}
