/*
 * Shows the intro screen of a child report before it is accepted. getRealView inflates the layout
 * and initViews binds the two texts and the toolbar. The description comes from
 * TranslationManager, using the key held by the ChildReportModel in the arguments; the
 * sub-explanation and title come from string resources. A tap on the right toolbar button shows
 * progress and replaces this screen with ReportAcceptFragment for the same model. Progress is
 * switched on here, but this file never switches it off.
 */
package dk.velberel.bnet.area.checkin_report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import dk.velberel.bnet.R
import dk.velberel.bnet.area.feed.models.ChildReportModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.style.NBStyle
import dk.velberel.bnet.utils.translation.TranslationManager

class ReportIntroFragment() : BaseFragment() {

    /** Kept in the arguments, so that the system can make the fragment again. */
    val childReportModel: ChildReportModel
        get() = requireArguments().getSerializable("childReportModel") as ChildReportModel

    /**
     * Only fills the arguments bundle; the empty primary constructor is the one used when the
     * fragment is rebuilt.
     */
    constructor(childReportModel: ChildReportModel) : this() {
        arguments = Bundle().apply { putSerializable("childReportModel", childReportModel) }
    }

    lateinit var mToolbar: MenuTopbar
    lateinit var mTxtExplanation: TextView
    lateinit var mTxtSubExplanation: TextView

    private lateinit var mMainView: View

    /**
     * Must run after mMainView is inflated, as getRealView does; the lateinit view fields throw if
     * read before this assigns them.
     */
    private fun initViews() {
        mToolbar = mMainView.findViewById(R.id.fragment_child_report_intro_topbar)
        mTxtExplanation = mMainView.findViewById(R.id.fragment_child_report_explanation)
        mTxtSubExplanation = mMainView.findViewById(R.id.fragment_child_report_subexplanation)

        mToolbar.registerRightButton(object: MenuTopbar.OnMenuRightClicked {
            // Unlike the signature screen, this tap has no condition and always moves on.
            override fun onMenuRightClick() {
                activityCallback.setProgressVisibility(true)
                val reportAcceptFragment = ReportAcceptFragment.newInstance(childReportModel)
                activityCallback.replaceFragment(reportAcceptFragment)
            }
        }, MenuTopbar.MenuButtonType.READ_REPORT)

        mToolbar.setTitle(context.getString(R.string.accept_child_report_intro_header))
        NBStyle.textView(mTxtExplanation, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background)
        NBStyle.textView(mTxtSubExplanation, NBStyle.Weight.regular, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background)

        // The text depends on the report's own translation key, so different report types can show
        // different descriptions.
        mTxtExplanation.text = TranslationManager.getLokalisedString(childReportModel.lokaliseKeyReportDescription, context)
        mTxtSubExplanation.text = context.getString(R.string.accept_child_report_intro_sub_explanation)
    }

    companion object {
        fun newInstance(childReportModel: ChildReportModel): ReportIntroFragment {
            return ReportIntroFragment(childReportModel)
        }
    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! throws if the base class passes a null inflater.
        mMainView = inflater!!.inflate(R.layout.fragment_child_report_intro, container, false)
        initViews()
        return mMainView
    }

    override fun normalResume() {
        //Nothing needs to update in child report
    }

}
