/*
 * Shows a child's attendance as a list of week headers and day rows, and lets the user create a
 * day override through a form or cancel one with swipe buttons. The child comes from setChild,
 * which must run before the view is built, because setupView, the requests and the form navigation
 * read it with non-null assertions. requestAttendanceWeeks fetches the weeks and setupForm
 * rebuilds the adapter from them. A row click goes through getItemClickListener to
 * actionDayClicked and then navigateToForm. Swipe buttons call requestCancel, which reloads the
 * weeks afterwards, and the top bar button caches the child in AttendanceManager before opening
 * the rolling view.
 */
package dk.velberel.bnet.area.attendance.old

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.attendance.manager.AttendanceManager
import dk.velberel.bnet.area.attendance.manager.AttendanceManager.OnFinishCaching
import dk.velberel.bnet.area.attendance.old.models.IPickupItem
import dk.velberel.bnet.area.attendance.old.models.PickupWeekHeader
import dk.velberel.bnet.area.attendance.old.other.PickupAdapter
import dk.velberel.bnet.area.attendance_v2.models.Action
import dk.velberel.bnet.area.attendance_v2.models.AttendanceDayFormElement
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewDay
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewWeek
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.postutils.PostItemTouchHelperCallback
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.ConfigUtils
import dk.velberel.bnet.utils.NBToolbox.DateUtil
import dk.velberel.bnet.utils.SlideType
import dk.velberel.bnet.utils.style.NBStyle
import dk.velberel.bnet.utils.translation.TranslationManager
import dk.velberel.bnet.views.EmptyRecyclerView
import org.json.JSONObject
import dk.velberel.bnet.reuseable.SwipeHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class PickupFragment : BaseFragment(), ChildConsumer {

    /**
     * Set only by setChild. navigateToForm, requestAttendanceWeeks and requestExpandedSchedule
     * dereference it with !!, so it must be set before setupView or any click.
     */
    private var currentSelectedChild: Child? = null

    var adapter: PickupAdapter? = null

    var recyclerView: EmptyRecyclerView? = null

    var workingDate: Calendar? = null

    /**
     * Zero create actions do nothing, one action opens its form directly, and two or more open a
     * picker whose choices each carry their Action as additionalObject.
     */
    private fun actionDayClicked(day: AttendanceOverviewDay) {

        val actions = day.createActions

        if (actions.size == 1) {

            navigateToForm(day, actions[0])

        } else if (actions.size > 1) {

            // The label falls back to an empty string when no localised text is found for the
            // action's key.
            val choices = actions.map { FormPickerStringDialog.Choice(TranslationManager.getLokalisedString(it.lokaliseKey, requireContext())
                    ?: "", false, it.mediaId, it.mediaSource.name, additionalObject = it) }

            val model = FormPickerStringDialog.Model(true, choices, additionalObject = day)

            val onEvent = object : FormPickerStringDialog.OnStringPickerEvent {
                override fun onChange(model: FormPickerStringDialog.Model, dialog: DialogFragment) {

                }

                override fun OnCancel(model: FormPickerStringDialog.Model, dialog: DialogFragment) {
                    dialog.dismiss()
                }

                // The loop does not stop at the first match, so each selected choice dismisses the
                // dialog and opens a form for its own action.
                override fun OnDone(model: FormPickerStringDialog.Model, dialog: FormPickerStringDialog) {

                    for ((_, selected, _, _, additionalObject) in model.choices) {

                        if (selected) {
                            val action = additionalObject as Action
                            dialog.dismiss()
                            navigateToForm(day, action)
                        }
                    }
                }
            }

            // The picker is shown through the host's fragment manager, so the context must be a
            // FragmentActivity for this cast to succeed.
            FormPickerStringDialog(requireContext(), model, onEvent)
                    .show((this.context as FragmentActivity).supportFragmentManager, "pickup_fragment_action_picker")

        }
    }

    private fun initHelpers() {
        // Builds a restore-type swipe callback on the current adapter, so the adapter must already
        // exist when this runs.
        val swipeHelperCallback = PostItemTouchHelperCallback(adapter, SlideType.RESTORE)

        val touchHelper = ItemTouchHelper(swipeHelperCallback)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    private fun navigateToForm(day: AttendanceOverviewDay, action: Action) {

        // Each key is a UrlHandler format type that fills a placeholder in the override request
        // paths. The date is sent in "yyyy-MM-dd'T'HH:mm:ss" form and the type as the enum name of
        // the action's type.
        val queryParams = HashMap<UrlHandler.FormatTypes, String>()
        queryParams[UrlHandler.FormatTypes.BaseUrl] = Config.getBaseUrl()
        val child = currentSelectedChild!!
        queryParams[UrlHandler.FormatTypes.ChildObjectId] = "" + child.id
        queryParams[UrlHandler.FormatTypes.InstitutionObjectId] = "" + child.InstitutionId
        queryParams[UrlHandler.FormatTypes.Date] = DateUtil.datePickerDateString(day.date, "yyyy-MM-dd'T'HH:mm:ss")
        queryParams[UrlHandler.FormatTypes.Type] = action.type.name

        // The three paths load, submit and update the override form, and all of them reuse the
        // same query parameters.
        val model = GenericFormFragment().Model(
                UrlHandler.RequestPath.ATTENDANCE_CREATE_OVERRIDE,
                UrlHandler.RequestPath.ATTENDANCE_CREATE_OVERRIDE_SUBMIT,
                UrlHandler.RequestPath.ATTENDANCE_CREATE_OVERRIDE_UPDATE,
                queryParams,
                MediaSource.Unknown.name, null, true, "")

        activityCallback.switchFragment(GenericFormFragment.newInstance(model))

    }

    /**
     * Clears the rows only when some exist, then fetches again for the current child.
     */
    private fun refresh() {
        if (this.adapter != null) {
            if (this.adapter!!.itemCount > 0) {
                this.adapter!!.removeAll()
            }
        }

        requestAttendanceWeeks(currentSelectedChild)
    }

    private fun requestAttendanceWeeks(current: Child?) {

        // The progress indicator is turned on here and turned off in both callbacks below, whether
        // the request fails or succeeds.
        activityCallback.setProgressVisibility(true)

        VolleyFeedHandles().getAttendanceOverviewWeeks(current!!.id, current.InstitutionId,

                object : NetworkListener<Array<AttendanceOverviewWeek>?> {
                    override fun onError(error: String, statusCode: Int, data: ByteArray?) {
                        activityCallback.setProgressVisibility(false)
                    }

                    override fun acceptResponse(data: Array<AttendanceOverviewWeek>?) {
                        activityCallback.setProgressVisibility(false)

                        // A fragment already left gets no rows: it asks again when it is shown.
                        if (data != null && isAdded) {
                            // Null weeks in the response are dropped before the rows are built.
                            setupForm(data.filterNotNull().toTypedArray())
                        }
                    }
                }
        )
    }

    /**
     * On error the progress is hidden and the weeks are reloaded anyway. On success the reload
     * turns the progress on again and hides it in its own callbacks. In both cases the list is
     * rebuilt from the server.
     */
    private fun requestCancel(child: Child?, date: Date, action: Action) {

        activityCallback.setProgressVisibility(true)
        val listener = object : NetworkListener<JSONObject> {
            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                activityCallback.setProgressVisibility(false)
                requestAttendanceWeeks(child)
            }

            override fun acceptResponse(data: JSONObject?) {
                requestAttendanceWeeks(child)
            }
        }

        val handles = VolleyFeedHandles()
        // With a null child no cancel request is sent.
        if (child != null) {
            handles.cancelAttendance(date, action, child.id, child.InstitutionId, listener)
        }
    }

    /**
     * The child is cached through AttendanceManager first. The switch to PickupRollingFragment
     * happens only after caching succeeds, while failure just hides the progress. Caching uses
     * currentSelectedChild, but the new fragment receives the child parameter.
     */
    private fun requestExpandedSchedule(child: Child?) {
        activityCallback.setProgressVisibility(true)
        AttendanceManager.instance.setSelectedChild(requireContext(), currentSelectedChild!!, object : OnFinishCaching {
            override fun cachingSuccessful() {

                activityCallback.setProgressVisibility(false)
                activityCallback.switchFragment(PickupRollingFragment.newInstance(child))

            }

            override fun cachingFailed() {
                activityCallback.setProgressVisibility(false)
            }
        })
    }

    /**
     * Clears the adapter and appends, for each week in order, one header and then one row per day.
     * For example, with the Week string resource read as "Week", weekNumber 12 and weekString "A",
     * the header is "Week 12 (A)", and without weekString it is "Week 12".
     */
    private fun setupForm(weeks: Array<AttendanceOverviewWeek>) {
        adapter?.removeAll()

        for (week in weeks) {

            val (weekNumber, weekString, days) = week

            var rawHeaderTitle = "${getString(R.string.Week)} $weekNumber"
            if (weekString != null)
                rawHeaderTitle = "$rawHeaderTitle ($weekString)"

            adapter!!.addItem(PickupWeekHeader(rawHeaderTitle))

            for (day in days) {

                // The subtitle pattern "EEEE dd/MM" gives the full weekday name followed by
                // day/month.
                adapter!!.addItem(
                        AttendanceDayFormElement(
                                day.getDayName(this.context) ?: "",
                                DateUtil.datePickerDateString(day.date, "EEEE dd/MM"),
                                day))

            }
        }


    }

    private fun setupSwipe() {
        val itemTouchHelper = object : SwipeHelper(recyclerView as RecyclerView) {
            // Buttons are built per row position. Headers and rows that are not day elements get
            // an empty list, and a day row gets one button per cancel action, in the order of its
            // cancelActions.
            override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {

                if (recyclerView?.adapter is PickupAdapter) {
                    val adapter = (recyclerView!!.adapter!! as PickupAdapter)

                    val item = adapter.getItem(position) as IPickupItem
                    if (item.type != IPickupItem.type.HEADER && item is AttendanceDayFormElement) {
                        val day = item.day

                        val buttons = ArrayList<UnderlayButton>()
                        for (action in day.cancelActions) {
                            buttons.add(
                                    swipeButton(
                                            position,
                                            TranslationManager.getLokalisedString(action.lokaliseKey, this@PickupFragment.requireContext())
                                                    ?: "",
                                            if (action.color == null) NBStyle.Color.text_negative.intValue() else Color.parseColor("#${action.color}"),
                                            action
                                    )
                            )
                        }

                        return buttons
                    }
                }

                return emptyList()
            }

        }
        val touchHelper = ItemTouchHelper(itemTouchHelper)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * The position is captured when the button is built. On click the row is read again at that
     * position and cast to AttendanceDayFormElement, so its date is the one sent to requestCancel.
     */
    internal fun swipeButton(position: Int, title: String, color: Int, action: Action): SwipeHelper.UnderlayButton {

        return SwipeHelper.UnderlayButton(

                this.context,
                title,
                NBStyle.Size.text_block.value(),
                R.color.colorAccent,
                color,
                object : SwipeHelper.UnderlayButtonClickListener {
                    override fun onClick() {

                        if (recyclerView?.adapter is PickupAdapter) {
                            val adapter = (recyclerView!!.adapter!! as PickupAdapter)
                            val item = adapter.getItem(position) as AttendanceDayFormElement
                            requestCancel(currentSelectedChild, item.day.date, action)
                        }

                    }
                }

        )

    }

    /**
     * The layout root must be a RelativeLayout, because setupView casts it when it creates the
     * adapter.
     */
    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_pickup, container, false)

        setupView(view)

        return view
    }

    override fun onPause() {
        super.onPause()
        // The adapter's queue is executed right away when the fragment pauses, instead of being
        // left pending.
        adapter?.executeQueueNow()
    }

    /**
     * The adapter is attached before the first request, so acceptResponse always finds one to
     * fill. The rolling-week button is registered only when the profile grants the child
     * ROLLING_WEEK access, and a null child is checked with id 0.
     */
    fun setupView(view: View) {

        val data = ArrayList<IPickupItem>()

        recyclerView = view.findViewById(R.id.dual_header_history_container)
        adapter = PickupAdapter(data, getContext(), getItemClickListener(), (view as RelativeLayout), currentSelectedChild)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(this.activity)

        recyclerView!!.adapter = adapter

        requestAttendanceWeeks(currentSelectedChild)

        val topbar = view.findViewById<MenuTopbar>(R.id.topbar_pickup)

        if (Profile.getInstance().doesChildHasAccess(currentSelectedChild?.id
                        ?: 0, ConfigUtils.CustomerFeatureType.ROLLING_WEEK)) {
            topbar.registerRightButton({ requestExpandedSchedule(currentSelectedChild) }, MenuTopbar.MenuButtonType.ROLLING_WEEK)
        }

        setupSwipe()
    }

    companion object {

        @JvmStatic
        fun newInstance(): PickupFragment {
            val fragment = PickupFragment()
            fragment.init()
            return fragment
        }
    }

    override fun normalResume() {}

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only stores the child. Rows are not reloaded until the view is set up again or refresh runs.
     */
    override fun setChild(child: Child) {
        currentSelectedChild = child
    }

    fun init() {}

    /**
     * Only day rows react to clicks, and clicks on week headers are ignored.
     */
    private fun getItemClickListener(): OnItemClick = object : OnItemClick {
        override fun itemClicked(position: Int) {
            val item = adapter!!.getItem(position)
            if (item is AttendanceDayFormElement)
                actionDayClicked(item.day)
        }
    }

    /**
     * Passed to PickupAdapter, which reports clicked rows by their adapter position.
     */
    interface OnItemClick {
        fun itemClicked(position: Int)
    }
}
