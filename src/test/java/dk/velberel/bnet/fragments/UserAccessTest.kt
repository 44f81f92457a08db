/*
 * Tests the per-child user access screen. It lists the role users of the first child, grants
 * access to a suggested person, ends someone's access, adds a person or a child login through a
 * form, and refuses incomplete forms. Each test logs in, opens the screen from the menu and picks
 * the first child. It then works through the two name lists and the role form. Results are checked
 * on screen and in the server's "roleusers" list, whose entries carry ObjectId, Name, RoleType and
 * ChildIds.
 */
package dk.velberel.bnet.fragments

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UserAccessTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    private fun names(main: BNetActivity, id: Int): List<String> {
        // Returns an empty list while the RecyclerView is missing, so names() can sit in a wait
        // condition before the screen exists.
        val list = main.findViewById<RecyclerView>(id) ?: return emptyList()
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.textview_user_selection_display_name).text.toString()
        }
    }

    /**
     * Taps the first laid-out row whose display name matches exactly; first() throws if there is
     * none.
     */
    private fun tap(main: BNetActivity, id: Int, name: String) {
        val list = main.findViewById<RecyclerView>(id)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textview_user_selection_display_name).text == name }.performClick()
    }

    /**
     * The ChildIds of the role user with this ObjectId, in the server's order.
     */
    private fun childIds(roleUserId: Int) = standIn.server!!.list("roleusers")
        .map { it.asJsonObject }.first { it.get("ObjectId").asInt == roleUserId }.getAsJsonArray("ChildIds").map { it.asInt }

    /** Opens the access screen of Ida, the first child. */
    private fun openForIda(): BNetActivity {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_user_access)
        TestHost.pickChild(main)
        return main
    }

    /** Opens the role user form from the access screen, types or picks the fields given and accepts. */
    private fun submitForm(main: BNetActivity, button: Int, vararg fields: Pair<Int, String>) {
        TestHost.waitFor { main.findViewById<View>(button) != null }
        main.findViewById<View>(button).performClick()
        // The form is ready once its role spinner exists and is either GONE or already has its
        // choices.
        TestHost.waitFor {
            val roles = main.findViewById<Spinner>(R.id.user_role_form_role)
            roles != null && (roles.visibility == View.GONE || roles.adapter != null)
        }
        fields.forEach { (id, text) ->
            when (val field = main.findViewById<View>(id)) {
                is Spinner -> field.setSelection((0 until field.count).first { field.getItemAtPosition(it).toString() == text }, false)
                else -> (field as EditText).setText(text)
            }
        }
        // Idling the main looper runs the work posted by the selections and text changes before
        // the form is accepted.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
    }

    @Test
    fun aChildsRoleUsersAreListedAndASuggestedOneIsGivenAccessAndAnotherEnded() {
        val main = openForIda()

        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Grandma Birthe") }
        TestHost.waitFor { names(main, R.id.user_access_suggested) == listOf("Sofie Nielsen") }

        tap(main, R.id.user_access_suggested, "Sofie Nielsen")
        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Grandma Birthe", "Sofie Nielsen") }
        // Role user 63 is the suggested person; the first child's id 21 is added after the 22 it
        // already had.
        assertEquals(listOf(22, 21), childIds(63))

        tap(main, R.id.user_access_roles, "Grandma Birthe")
        // Ending access asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Sofie Nielsen") }
        // Role user 62 keeps only the second child's id.
        assertEquals(listOf(22), childIds(62))
    }

    @Test
    fun aPersonAddedThroughTheFormGetsAccessToTheChild() {
        val main = openForIda()
        submitForm(main, R.id.user_access_add_person, R.id.user_role_form_first_name to "Anna",
            R.id.user_role_form_last_name to "Jensen", R.id.user_role_form_email to "anna@example.org",
            R.id.user_role_form_phone to "12345678", R.id.user_role_form_role to "Babysitter",
            R.id.user_role_form_gender to "Female")

        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Grandma Birthe", "Anna Jensen") }
        val anna = standIn.server!!.list("roleusers").map { it.asJsonObject }.first { it.get("Name").asString == "Anna Jensen" }
        assertEquals("Babysitter", anna.get("RoleType").asString)
        assertEquals("Female", anna.get("Gender").asString)
    }

    @Test
    fun aChildLoginIsCreatedWithItsCredentialsAndNotListedAsARoleUser() {
        val main = openForIda()
        submitForm(main, R.id.user_access_create_child_login, R.id.user_role_form_username to "ida",
            R.id.user_role_form_password to "ida-1234", R.id.user_role_form_email to "ida@example.org",
            R.id.user_role_form_phone to "12345678")

        // A child login adds a fifth entry, at index 4, to the server's role users.
        TestHost.waitFor { standIn.server!!.list("roleusers").size() == 5 }
        val login = standIn.server!!.list("roleusers")[4].asJsonObject
        assertEquals("Child", login.get("RoleType").asString)
        assertEquals("ida-1234", login.getAsJsonObject("LoginCredentials").get("Password").asString)
        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Grandma Birthe") }
    }

    @Test
    fun incompleteFormsAreNotSent() {
        val main = openForIda()
        // The e-mail has no "@" and no role is chosen, so the form is refused with an alert.
        submitForm(main, R.id.user_access_add_person, R.id.user_role_form_first_name to "Anna",
            R.id.user_role_form_last_name to "Jensen", R.id.user_role_form_email to "anna.example.org",
            R.id.user_role_form_phone to "12345678")
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // Back leaves the refused form before the second form is opened.
        main.onBackPressed()

        // This child login has no password, so it is refused too.
        submitForm(main, R.id.user_access_create_child_login, R.id.user_role_form_username to "ida",
            R.id.user_role_form_email to "ida@example.org", R.id.user_role_form_phone to "12345678")
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        // The server still holds its four starting role users, so neither form was sent.
        assertEquals(4, standIn.server!!.list("roleusers").size())
    }
}
