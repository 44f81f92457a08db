/*
 * Shows a child report's text and leads on to signing it. The report lives in the fragment's
 * arguments. The view inflates the layout, sets up the toolbar and asks the backend for the
 * report's text by report id and child id. A successful answer fills the text view, and a failed
 * one shows an alert with the status code. Both answers hide the progress indicator.
 */
package dk.velberel.bnet.area.checkin_report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import dk.velberel.bnet.R
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.Alert.AlertManager

/**
 * Shows a child report to read. The toolbar's accept button goes on to signing it in ReportFragment.
 */
class ReportAcceptFragment() : BaseFragment() {

    /** Kept in the arguments, so that the system can make the fragment again. */
    val childReportModel: ChildReportModel
        get() = requireArguments().getSerializable("childReportModel") as ChildReportModel

    /**
     * This constructor puts the report into a new argument bundle, which the property above reads
     * back. The no-argument constructor remains for the system to use when it recreates the
     * fragment.
     */
    constructor(childReportModel: ChildReportModel) : this() {
        arguments = Bundle().apply { putSerializable("childReportModel", childReportModel) }
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_child_report_accept, container, false)
        val toolbar = view.findViewById<MenuTopbar>(R.id.fragment_child_report_accept_topbar)
        val report = view.findViewById<TextView>(R.id.fragment_child_report_accept_report)
        toolbar.setTitle(context.getString(R.string.accept_child_report_intro_header))
        // The accept button replaces this screen with the signing screen for the same report.
        toolbar.registerRightButton({ activityCallback.replaceFragment(ReportFragment.newInstance(childReportModel)) },
            MenuTopbar.MenuButtonType.ACCEPT_REPORT)

        // ReportIntroFragment showed the progress indicator; the report's text hides it.
        VolleyFeedHandles(context).getChildReport(childReportModel.reportId, childReportModel.childId, object : NetworkListener<String> {
            override fun acceptResponse(data: String?) {
                activityCallback.setProgressVisibility(false)
                report.text = data
            }

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                activityCallback.setProgressVisibility(false)
                // The alert gets only the status code as its text, for example "500".
                AlertManager.showErrorCode(context, statusCode.toString())
            }
        })
        return view
    }

    override fun normalResume() {}

    companion object {
        fun newInstance(childReportModel: ChildReportModel) = ReportAcceptFragment(childReportModel)
    }
}
