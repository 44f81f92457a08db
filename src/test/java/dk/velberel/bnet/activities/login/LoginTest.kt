package dk.velberel.bnet.activities.login

import android.view.View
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /** Also the app's start (README): it writes target/main-screen.png. */
    @Test
    fun rightPasswordOpensMainScreenWithBothChildren() {
        val main = TestHost.login()

        assertEquals(listOf("Ida Hansen", "Oskar Hansen"), Profile.getInstance().childList.map { it.name })
        TestHost.screenshot(main, "main-screen")
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStays() {
        val login = TestHost.typeLogin(password = "wrong")
        val error = login.findViewById<TextView>(R.id.login_error)
        TestHost.waitFor { error.visibility == View.VISIBLE }

        assertEquals(login.getString(R.string.login_error_wrong_credentials), error.text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun termsNotYetAcceptedAreShownAndAcceptingGoesOn() {
        standIn.server!!.profile(11).addProperty("ConditionsOfUseAcceptedStatus", false)
        val login = TestHost.typeLogin()
        TestHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.terms_of_agreement_accept_button).performClick()
        TestHost.waitFor { shadowOf(login).peekNextStartedActivity() != null }

        assertEquals(BNetActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(standIn.server!!.profile(11).get("ConditionsOfUseAcceptedStatus").asBoolean)
    }
}
