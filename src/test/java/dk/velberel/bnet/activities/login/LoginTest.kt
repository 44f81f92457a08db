/*
 * Drives the login screen under Robolectric against the server held by the standIn rule. It covers
 * a right and a wrong password, terms not yet accepted, two-factor codes sent by SMS or e-mail,
 * and a password reset. Each test first edits the server's JSON state where it needs to, then
 * types the login. It then checks the screen (error text, dialogs, the next started activity) and
 * what the server recorded. The helpers latestDialog and answer work as a pair: the first waits
 * for an alert with a given title, and the second types into that alert and presses its positive
 * button.
 */
package dk.velberel.bnet.activities.login

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.models.profile.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {

    /**
     * JUnit reads rules from public fields or getters, and a Kotlin property keeps its field
     * private, so the annotation is put on the getter.
     */
    @get:Rule
    val standIn = TestHost.StandIn()

    /** Also the app's start (README): it writes target/main-screen.png. */
    @Test
    fun rightPasswordOpensMainScreenWithBothChildren() {
        val main = TestHost.login()

        // listOf is compared in order, so the profile must list Ida before Oskar.
        assertEquals(listOf("Ida Hansen", "Oskar Hansen"), Profile.getInstance().childList.map { it.name })
        TestHost.screenshot(main, "main-screen")
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        val login = TestHost.typeLogin(password = "wrong")
        val error = login.findViewById<TextView>(R.id.login_error)
        TestHost.waitFor { error.visibility == View.VISIBLE }

        assertEquals(login.getString(R.string.login_error_wrong_credentials), error.text.toString())
        // Robolectric's nextStartedActivity takes the intent off the queue, and null here means
        // the login screen started nothing and stayed.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun termsNotYetAcceptedAreShownAndAcceptingGoesOn() {
        // Marking the terms as not accepted makes the login show the terms dialog first; the last
        // assertion reads the same property to see that accepting wrote true back.
        standIn.server!!.profile(11).addProperty("ConditionsOfUseAcceptedStatus", false)
        val login = TestHost.typeLogin()
        TestHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.terms_of_agreement_accept_button).performClick()
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it with nextStartedActivity.
        TestHost.waitFor { shadowOf(login).peekNextStartedActivity() != null }

        assertEquals(BNetActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(standIn.server!!.profile(11).get("ConditionsOfUseAcceptedStatus").asBoolean)
    }

    /**
     * Several alerts follow one another during a login, and the latest one may still be the
     * earlier alert, so the wait matches both that the alert is showing and its title before
     * returning it.
     */
    private fun latestDialog(title: String): android.app.AlertDialog {
        TestHost.waitFor {
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog?.isShowing == true && shadowOf(dialog).title == title
        }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun answer(dialog: android.app.AlertDialog, text: String) {
        (shadowOf(dialog).view as EditText).setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun onAnUnknownDeviceATwoFactorAccountLogsInWithTheCodeSentBySms() {
        // Setting TwoFactor on the first account of the server's accounts list makes the next
        // login ask how to receive a code.
        standIn.server!!.list("accounts")[0].asJsonObject.addProperty("TwoFactor", true)
        val login = TestHost.typeLogin()

        // The positive button chooses SMS, as the message of the Code dialog shows; the next test
        // uses the neutral button and gets e-mail.
        latestDialog("Log in with a code").getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val code = latestDialog("Code")
        assertEquals("Type the code we sent you by SMS", shadowOf(code).message)
        // The code is read from the server's sentCodes map under the username, and !! fails the
        // test if no code was sent.
        answer(code, standIn.server!!.sentCodes[TestHost.USERNAME]!!)

        TestHost.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(BNetActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWrongTwoFactorCodeIsRefused() {
        standIn.server!!.list("accounts")[0].asJsonObject.addProperty("TwoFactor", true)
        val login = TestHost.typeLogin()
        latestDialog("Log in with a code").getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val code = latestDialog("Code")
        assertEquals("Type the code we sent you by e-mail", shadowOf(code).message)

        answer(code, "000000")

        val error = login.findViewById<TextView>(R.id.login_error)
        TestHost.waitFor { error.visibility == View.VISIBLE }
        assertEquals("Wrong code", error.text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun passwordResetSendsTheMailOnlyForAKnownUser() {
        // This starts LoginBaseActivity directly rather than through typeLogin, because the test
        // only needs the forgot-password link and not a login.
        val login = TestHost.start(LoginBaseActivity::class.java)
        login.findViewById<EditText>(R.id.login_username).setText("nobody@example.org")
        login.findViewById<View>(R.id.login_forgot_password).performClick()
        // The unknown user comes first and must get the no-user message; the known user's request
        // then has to produce the only mail.
        answer(latestDialog("New password"), "nobody@example.org")
        TestHost.waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message == "There is no user with that username." }

        login.findViewById<View>(R.id.login_forgot_password).performClick()
        answer(latestDialog("New password"), TestHost.USERNAME)

        TestHost.waitFor { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("We sent you an e-mail") }
        // Index 0 holds this mail only if the unknown user's request added none before it.
        assertEquals(TestHost.USERNAME, standIn.server!!.list("sentmails")[0].asJsonObject.get("To").asString)
    }
}
