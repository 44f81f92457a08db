/*
 * Exercises the feed screen end to end: the stickies and items, the screen each sticky opens, a
 * news item's pictures and file download, conference booking, the holiday-period answer and a
 * survey. Each test logs in, waits in feed() for exactly 13 rows, and taps a row by position. It
 * then checks the fragment in fragmentHolder, text in the window, or the server JSON lists the app
 * wrote to. Stickies fill rows 0 to 5 and items follow, so changing the seeded feed shifts every
 * index used here. The 1400dp-tall qualifier gives room for all 13 rows to be laid out at once.
 */
package dk.velberel.bnet.feed

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import dk.velberel.bnet.views.ChildTimeChooserView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.activities.MiniGalleryActivity
import dk.velberel.bnet.feed.dialoggallery.DialogGalleryView
import dk.velberel.bnet.fragments.DetailsFragment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.io.File
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment
import dk.velberel.bnet.fragments.HolidayPeriodFragment
import dk.velberel.bnet.fragments.survey.SurveyDescriptionFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class FeedTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    private fun feed(main: BNetActivity): RecyclerView {
        // childCount counts laid-out row views, not adapter items, so 13 also needs the whole feed
        // on screen; the ?. keeps the condition false until the list exists.
        TestHost.waitFor { main.findViewById<RecyclerView>(R.id.feed_list)?.childCount == 13 }
        return main.findViewById(R.id.feed_list)
    }

    /**
     * True when TestHost.shown finds at least one view with this text under the activity's decor
     * view.
     */
    private fun shown(main: BNetActivity, text: String) = TestHost.shown(main.window.decorView, text).isNotEmpty()

    /**
     * The fragment now in fragmentHolder, or null; comparing its class tells which screen a tap
     * opened.
     */
    private fun screen(main: BNetActivity) = main.supportFragmentManager.findFragmentById(R.id.fragmentHolder)

    @Test
    fun theFeedShowsTheStickiesAndItemsAndEachStickyOpensItsScreen() {
        // An item of a type the app does not show is left out; the rest still show.
        standIn.server!!.list("feed").add(com.google.gson.JsonParser.parseString("""{"Id": 799, "Type": "Poll", "RecipientUserIds": [11]}"""))
        val main = TestHost.login()
        val list = feed(main)
        TestHost.screenshot(main, "feed")
        listOf("Ida's index card is incomplete", "Does Oskar need care during Summer holiday?", "Outdoor days",
            "A contract needs signing", "Test result due for Ida", "Parent survey 2026", "Trip to the forest",
            "Christmas workshop", "Today in the red group", "Meal plan, week 51", "Beach day", "Parent conference", "Ida's day")
            .forEach { assertTrue(it, shown(main, it)) }
        // Only the "Breakfast:" prefix is checked; the rest of the meal plan text is not asserted.
        assertTrue(TestHost.views(list).any { it is android.widget.TextView && it.text.startsWith("Breakfast:") })

        // The index card and parent survey forms are generic forms.
        listOf(GenericFormFragment::class, HolidayPeriodFragment::class, SurveyDescriptionFragment::class,
            ContractSigningFormListFragment::class, MedicalResultListFragment::class, GenericFormFragment::class)
            .forEachIndexed { position, screen ->
                feed(main).getChildAt(position).performClick()
                // Inside this lambda, screen is the expected KClass, while screen(main) still
                // calls the helper, because a KClass cannot be invoked.
                TestHost.waitFor { screen.isInstance(screen(main)) }
                // Pops the opened screen so the next pass taps the feed again; feed() runs again
                // each time to wait for the list to be back.
                main.supportFragmentManager.popBackStackImmediate()
            }
    }

    @Test
    fun aStickyForAFeatureTheChildLacksShowsTheNoAccessAlert() {
        // Children[0] of user 11's profile is the first child; with MEDICAL_RESULT gone from its
        // settings, the test-result sticky must be refused.
        val ida = standIn.server!!.profile(11).getAsJsonArray("Children")[0].asJsonObject
        ida.getAsJsonObject("AppConfigurationSettings").remove("MEDICAL_RESULT")
        val main = TestHost.login()
        // Row 4 is the test-result sticky.
        feed(main).getChildAt(4).performClick()
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The alert appears instead of a navigation, so the feed stays the current screen.
        assertTrue(screen(main) is dk.velberel.bnet.fragments.FeedFragment)
    }

    @Test
    fun aNewsItemsDetailsShowItsPictureAndTheChosenFileDownloadsAlsoWhenRetried() {
        val main = TestHost.login()
        // Row 6 is the first news item after the six stickies.
        feed(main).getChildAt(6).performClick()
        TestHost.waitFor { screen(main) is DetailsFragment && shown(main, "Trip to the forest") }
        val gallery = main.findViewById<DialogGalleryView>(R.id.dialog_gallery_container)
        assertEquals(1, gallery.adapter!!.itemCount)
        // The picture loads asynchronously; the as? cast keeps the condition false while the first
        // child is not yet an ImageView.
        TestHost.waitFor { (gallery.getChildAt(0) as? ImageView)?.drawable != null }
        TestHost.screenshot(main, "feed-details")
        gallery.getChildAt(0).performClick()
        // nextStartedActivity also removes the intent from the shadow's queue, so later peeks only
        // see newer starts.
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(MiniGalleryActivity::class.java.name, viewer.component!!.className)

        val files = main.findViewById<Button>(R.id.details_header_attachments)
        assertEquals("Files (2)", files.text.toString())
        files.performClick()
        // Item 1 of the files dialog is the second file listed.
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals("Route", choices.adapter.getItem(1))
        // Arguments are the row view (not needed here), position 1 and row id 1.
        choices.performItemClick(null, 1, 1)
        // A permission result retries the last chosen file: the second file listed, not the second attachment.
        for (retry in listOf(false, true)) {
            // Request code 1 and grant result 0 (PERMISSION_GRANTED) replay the permission
            // callback on the current fragment.
            if (retry) screen(main)!!.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
            // The first pass covers the direct choice and the second the retry; each pass consumes
            // its intent, so the retry must start a new activity of its own.
            TestHost.waitFor { shadowOf(main).peekNextStartedActivity() != null }
            assertEquals("route.txt", shadowOf(main).nextStartedActivity.getStringExtra(Intent.EXTRA_TITLE))
        }
        val file = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "route.txt")
        // The saved bytes must equal the server's file 602, read relative to the working
        // directory.
        assertEquals(File("stubs/server/data/files/602.txt").readText(), file.readText())
    }

    @Test
    fun aConferenceTimePickedForAChildIsBooked() {
        val main = TestHost.login()
        // Row 11 is the parent conference item.
        feed(main).getChildAt(11).performClick()
        TestHost.waitFor { screen(main) is DetailsFragment }
        val choosers = TestHost.views(main.window.decorView).filterIsInstance<ChildTimeChooserView>()
        // One chooser per child, in the profile's order.
        assertEquals(listOf("Ida", "Oskar"), choosers.map { it.child.displayName })
        val ida = choosers[0].findViewById<Spinner>(R.id.child_time_chooser_view_spinner)
        // The prompt, then the two free times; the taken one is left out.
        assertEquals(listOf("Choose a time", "11-01 14:20", "11-01 14:40"), (0 until ida.count).map { ida.adapter.getItem(it) })
        // Index 0 is the prompt, so index 2 is the second free time.
        ida.setSelection(2)
        TestHost.shown(main.window.decorView, "Book the chosen times")[0].performClick()
        // The array is read once and then polled, so the wait below relies on the server updating
        // these same JSON objects.
        val slots = standIn.server!!.list("feed").first { it.asJsonObject["Id"].asInt == 706 }.asJsonObject["Timeslots"].asJsonArray
        // Child 21 is the first child; slot 2 holds the time picked above, and slot 1, the other
        // free time, must stay at ChildId 0.
        TestHost.waitFor { slots[2].asJsonObject["ChildId"].asInt == 21 }
        assertTrue(slots[2].asJsonObject["Occupied"].asBoolean)
        assertEquals(0, slots[1].asJsonObject["ChildId"].asInt)
    }

    @Test
    fun theCareRequirementStickyShowsTheHolidayPeriodAndItsAnswerIsSent() {
        val main = TestHost.login()
        // Row 1 is the care requirement sticky.
        feed(main).getChildAt(1).performClick()
        TestHost.waitFor { shown(main, "Oskar: Summer holiday (5. July 2027 – 23. July 2027)") }
        assertTrue(shown(main, "Answer by 1. May 2027: not answered"))
        assertTrue(shown(main, "Answer by 1. September 2027: needs care"))
        val row = main.findViewById<LinearLayout>(R.id.holiday_period_list).getChildAt(0)
        // Answering yes on the first period's row turns its "not answered" into "needs care".
        row.findViewById<View>(R.id.holiday_period_yes).performClick()
        TestHost.waitFor { shown(main, "Answer by 1. May 2027: needs care") }
        // The answer is checked in the server's data as well as on screen, together with the count
        // of stickies left.
        assertTrue(standIn.server!!.list("holidayperiods")[0].asJsonObject["NeedsCare"].asBoolean)
        assertEquals(5, standIn.server!!.list("stickies").size())
    }

    @Test
    fun aSurveyIsAnsweredOneOrSeveralChoicesAtATimeAndItsSummarySent() {
        val main = TestHost.login()
        // Row 2 is the outdoor-days survey.
        feed(main).getChildAt(2).performClick()
        TestHost.waitFor { shown(main, "We plan more days outside next spring and would like to hear from you.") }
        val next = main.findViewById<Button>(R.id.survey_next)
        val list = main.findViewById<RecyclerView>(R.id.survey_list)
        // pick waits for three answer rows before every tap, so no tap lands before the next
        // question's rows are laid out.
        fun pick(vararg rows: Int) = rows.forEach {
            TestHost.waitFor { list.childCount == 3 }
            list.getChildAt(it).performClick()
        }
        // Returns the positions, among the first three rows, whose shown checkable button is
        // checked.
        fun checked() = (0 until 3).filter { TestHost.views(list.getChildAt(it)).any { v -> v is CompoundButton && v.isShown && v.isChecked } }
        next.performClick()
        // On this single-choice question picking 0 and then 2 leaves only 2 checked.
        pick(0, 2)
        TestHost.waitFor { checked() == listOf(2) }
        next.performClick()
        TestHost.waitFor { shown(main, "Where would your child like to go?") }
        // On the multi-choice question both picks stay checked, so [0, 1] is expected.
        pick(0, 1)
        TestHost.waitFor { checked() == listOf(0, 1) }
        next.performClick()
        // The summary joins the multi-choice answers with ", ".
        TestHost.waitFor { shown(main, "The forest, The beach") }
        assertTrue(shown(main, "Every day"))
        TestHost.screenshot(main, "survey-summary")
        next.performClick()
        TestHost.waitFor { standIn.server!!.list("surveyanswers").size() == 1 }
        val answer = standIn.server!!.list("surveyanswers")[0].asJsonObject
        // Answers map each question id to its chosen option ids: question 1 got 13, question 2 got
        // 21 and 22.
        assertEquals("{\"1\":[13],\"2\":[21,22]}", answer["Answers"].toString())
        assertEquals(21, answer["ChildId"].asInt)
        assertEquals("[11]", answer["RecipientUserIds"].toString())
    }
}
