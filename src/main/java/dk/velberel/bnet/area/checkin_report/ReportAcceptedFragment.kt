/*
 * Shows the end screen after a child report is signed. The toolbar gets the report header as its
 * title and a close button that removes the last fragment.
 */
package dk.velberel.bnet.area.checkin_report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dk.velberel.bnet.R
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar

/**
 * Says that the signed child report is accepted; the toolbar's close button leaves.
 */
class ReportAcceptedFragment : BaseFragment() {

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_child_report_accepted, container, false)
        val toolbar = view.findViewById<MenuTopbar>(R.id.fragment_child_report_accepted_topbar)
        toolbar.setTitle(context.getString(R.string.accept_child_report_intro_header))
        toolbar.registerRightButton({ activityCallback.removeLastFragment() }, MenuTopbar.MenuButtonType.CLOSE)
        return view
    }

    /**
     * Nothing is loaded or refreshed on resume, because the screen holds no data.
     */
    override fun normalResume() {}

    companion object {
        fun newInstance(childReportModel: ChildReportModel) = ReportAcceptedFragment()
    }
}
