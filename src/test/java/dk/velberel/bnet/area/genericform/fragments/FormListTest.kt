/*
 * Drives the generic form lists behind several menu entries, checking the rows each list shows,
 * what the forms opened from them hold, and what the StandIn server's lists contain after a save.
 * Each test logs in through TestHost and reaches a list by menu item and child picker. Every
 * helper then works on the activity held in main, so open or TestHost.login must run first.
 * Helpers find views by id and poll TestHost.waitFor on view state. The top bar's accept button
 * both adds from a list and saves a form.
 */
package dk.velberel.bnet.area.genericform.fragments

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.area.indexcard.IndexcardFormFragment
import dk.velberel.bnet.area.indexcard.ParentSurveyFormFragment
import dk.velberel.bnet.views.CustomHeaderView
import dk.velberel.bnet.views.CustomIconValueView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FormListTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Set by open or TestHost.login and reassigned on every reopen or recreate; a helper used
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var main: BNetActivity

    /**
     * Finds the one record in the server's formitems list with that Id; single throws when none or
     * several match.
     */
    private fun item(id: String) = standIn.server!!.list("formitems").map { it.asJsonObject }.single { it["Id"].asString == id }

    /** Logs in, opens the list from the menu for the child in that row of the picker, and waits for it. */
    private fun open(menuItem: Int, child: Int = 0) {
        main = TestHost.login()
        shadowOf(main).clickMenuItem(menuItem)
        TestHost.pickChild(main, child)
        // Requiring the progress view to be gone as well as the rows container present means rows
        // are read only once loading has finished.
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null && main.findViewById<View>(R.id.progress).visibility == View.GONE }
    }

    /** The list's rows: header titles in brackets, then form titles. */
    private fun rows() = TestHost.views(main.findViewById(R.id.generic_form_list_rows)).mapNotNull {
        // Headers and form rows are told apart by view class; any other view maps to null and is
        // dropped by mapNotNull.
        when (it) {
            is CustomHeaderView -> "[" + it.findViewById<TextView>(R.id.custom_row_header_txt_title).text + "]"
            is CustomIconValueView -> it.findViewById<TextView>(R.id.textview_custom_logo_value_value).text.toString()
            else -> null
        }
    }

    private fun tapRow(text: String) = TestHost.views(main.findViewById(R.id.generic_form_list_rows))
        .first { it is CustomIconValueView && it.findViewById<TextView>(R.id.textview_custom_logo_value_value).text == text }.performClick()

    private fun add() = main.findViewById<View>(R.id.top_bar_action_accept).performClick()

    /** Waits for the form and gives the texts its fields show and hold. */
    private fun form(): List<String> {
        // A missing container counts as zero children, so the wait holds until the form exists and
        // has at least one child.
        TestHost.waitFor { (main.findViewById<LinearLayout>(R.id.form_container)?.childCount ?: 0) > 0 }
        // EditText is a TextView, so the result holds labels and entered values alike, and tests
        // can check either with contains.
        return TestHost.views(main.findViewById(R.id.form_container)).filterIsInstance<TextView>().map { it.text.toString() }
    }

    /**
     * Only the form's first EditText receives the value.
     */
    private fun fill(value: String) = TestHost.views(main.findViewById(R.id.form_container)).filterIsInstance<EditText>().first().setText(value)

    @Test
    fun feedbackIsListedOpenedAndAddedAndTheListShowsTheNewOne() {
        open(R.id.menu_feedback)
        assertEquals(listOf("Outdoor play", "Lunch"), rows())
        tapRow("Lunch")
        assertTrue(form().contains("Thank you for the soup."))
        main.onBackPressed()

        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null }
        add()
        // A new feedback form must not show an existing form's title.
        assertTrue(form().none { it == "Outdoor play" })
        fill("Naps")
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        // Saving returns to the list, which is expected to reload with the new form as its third
        // and last row.
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null && rows().size == 3 }
        assertEquals("Naps", rows()[2])
    }

    @Test
    fun medicalResultsAreGroupedByStateAndAddedThroughTheChooserOrStraightAway() {
        // A state the app does not know files the result under the unknown state's header.
        standIn.server!!.list("formitems").add(com.google.gson.JsonParser.parseString(
            """{"Kind": "medical", "ChildId": 21, "Id": "md4", "StatusIconKey": "pending", "MetaData": "{\"State\": \"Archived\"}", "Values": {"Title": "Eye test"}}"""))
        open(R.id.menu_medical_results)
        assertEquals(listOf("[Waiting for approval]", "Strep test", "Lice check", "[Approved]", "Covid-19 test", "[Sent]", "Eye test"), rows())

        add()
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Compared as a set because the chooser's order isn't asserted; the first item is
        // remembered so the saved Type can be checked either way.
        assertEquals(setOf("Strep test", "Covid-19 test"), chooser.items.map { it.toString() }.toSet())
        val chosen = chooser.items[0].toString()
        chooser.clickOnItem(0)
        form()
        fill("Strep A")
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        // The chosen type goes with the new result.
        fun added() = standIn.server!!.list("formitems").map { it.asJsonObject }.singleOrNull { it["Values"].asJsonObject["Title"]?.asString == "Strep A" }
        TestHost.waitFor { added() != null }
        // Type is "1" when the chosen item was Strep test and "2" otherwise, e.g. choosing
        // Covid-19 test saves "2".
        assertEquals(if (chosen == "Strep test") "1" else "2", added()!!["Type"].asString)

        // With one medical type left of the two, add opens a form directly, and that form shows
        // the text Test.
        standIn.server!!.list("medicaltypes").remove(1)
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null }
        add()
        assertTrue(form().contains("Test"))

        // After an empty object is added under medicaltypes in the server's state, the next add is
        // expected to end in an alert whose message contains 520.
        standIn.server!!.state.add("medicaltypes", JsonObject())
        main.onBackPressed()
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null }
        add()
        // let yields null when there is no dialog or message, and comparing with true turns that
        // into false, so the wait goes on.
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.contains("520") } == true }
    }

    @Test
    fun vaccinationDocumentationIsListedOpenedAndAdded() {
        open(R.id.menu_vaccination_documentation)
        assertEquals(listOf("MMR", "Diphtheria"), rows())
        // The list comes back for the same child when the system makes the screen again.
        main = TestHost.recreate(main)
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null && rows().size == 2 }
        tapRow("MMR")
        assertTrue(form().contains("MMR"))
        main.onBackPressed()
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null }
        add()
        assertTrue(form().none { it == "MMR" })
    }

    @Test
    fun contractsPortfolioAndTerminationPollsOpenFromTheirLists() {
        // Each open logs in again and reassigns main, so the three lists are checked one after
        // another on the activity each login returns.
        open(R.id.menu_contract_signing)
        assertEquals(listOf("Care contract 2027", "Photo consent"), rows())
        tapRow("Photo consent")
        assertTrue(form().contains("I accept the terms"))

        open(R.id.menu_portfolio)
        assertEquals(listOf("Autumn", "Summer"), rows())
        tapRow("Summer")
        assertTrue(form().contains("Ida learned to swim."))

        open(R.id.menu_termination)
        assertEquals(listOf("2027-07-31", "2027-06-30"), rows())
        tapRow("2027-06-30")
        assertTrue(form().contains("Moving"))
    }

    @Test
    fun aListWithoutFormsShowsTheEmptyViewAndAFailedReloadResetsTheList() {
        // Child 1 is the picker's second row; its feedback list has no rows and shows the empty
        // view.
        open(R.id.menu_feedback, child = 1)
        assertEquals(emptyList<String>(), rows())
        assertTrue(main.findViewById<View>(R.id.generic_form_list_empty).isShown)

        open(R.id.menu_portfolio)
        tapRow("Autumn")
        form()
        // With an empty object added to the server's formitems state before going back, the list
        // is expected to end with the empty view and no rows.
        standIn.server!!.state.add("formitems", JsonObject())
        main.onBackPressed()
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_empty)?.isShown == true }
        assertEquals(emptyList<String>(), rows())
    }

    @Test
    fun theIndexCardAndTheParentSurveySubmitForTheChild() {
        main = TestHost.login()
        // The index card is opened by switching straight to its fragment for child id 21, without
        // the menu.
        main.switchFragment(IndexcardFormFragment.newInstance("21"))
        assertTrue(form().contains("Nuts"))
        fill("Dr. Berg")
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        // The saved index card is the record with Id 21, and its Title takes the value put in the
        // first field.
        TestHost.waitFor { item("21")["Values"].asJsonObject["Title"].asString == "Dr. Berg" }
        TestHost.waitFor { main.findViewById<View>(R.id.form_container) == null }

        main.switchFragment(ParentSurveyFormFragment.newInstance("21", "sv1"))
        TestHost.waitFor { form().contains("How is your child's day care?") }
        fill("Very good")
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        TestHost.waitFor { item("sv1")["Values"].asJsonObject["Title"].asString == "Very good" }
    }

    @Test
    fun createdUsersAndInvitationsAreListedEditedDeletedAndAdded() {
        main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_created_users)
        // This entry needs no child pick, so the wait is on the rows alone until all five, headers
        // included, are shown.
        TestHost.waitFor { rowsShown() && rows().size == 5 }
        assertEquals(listOf("[Users]", "Grandma Birthe", "Anna (babysitter)", "[Invitations]", "Uncle Per"), rows())

        tapRow("Anna (babysitter)")
        // Item 1 of the row's dialog deletes: one row goes and record cu2 leaves the server's
        // createdusers list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        TestHost.waitFor { rows().size == 4 }
        assertTrue(standIn.server!!.list("createdusers").none { it.asJsonObject["Id"].asString == "cu2" })

        tapRow("Grandma Birthe")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(form().contains("birthe@example.org"))
        main.onBackPressed()
        TestHost.waitFor { rowsShown() }
        add()
        assertTrue(form().contains("Name"))
    }

    private fun rowsShown() = main.findViewById<View>(R.id.generic_form_list_rows) != null
}
