/*
 * Runs the fingerprint login through: a password login with a sensor present and one enrolled
 * print, then a new login screen. The kept password must not contain the plain password, and the
 * login screen must show the fingerprint option. A failed read shows its toast and starts nothing,
 * and a successful read starts BNetActivity. The sensor is set up before TestHost.login, and the
 * kept password is read right after that login.
 */
package dk.velberel.bnet.biometrics

import android.Manifest
import android.hardware.fingerprint.FingerprintManager
import android.preference.PreferenceManager
import android.view.View
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.activities.login.LoginBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FingerprintLoginTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    @Test
    fun afterAPasswordLoginTheFingerprintLogsInAgainAndAFailedReadShowsItsMessageAndStays() {
        val app = RuntimeEnvironment.getApplication()
        // A normal permission, which the system grants at install.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        // Shadow.extract reaches Robolectric's shadow of the system FingerprintManager, through
        // which the test sets hardware, enrolled prints and read outcomes.
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setDefaultFingerprints(1)
        TestHost.login()
        val kept = PreferenceManager.getDefaultSharedPreferences(app).getString("encrypted_password", null)!!
        // Only checks that the kept string doesn't contain the password as plain text.
        assertFalse(kept.contains(TestHost.PASSWORD))

        val login = TestHost.start(LoginBaseActivity::class.java)
        assertTrue(login.findViewById<View>(R.id.login_fingerprint).isShown)
        TestHost.screenshot(login, "fingerprint-login")
        sensor.authenticationFails()
        assertEquals(login.getString(R.string.login_biometrics_error_failed_to_login_with_fingerprint), ShadowToast.getTextOfLatestToast())
        // peek leaves the queue untouched; null means the failed read started no activity.
        assertNull(shadowOf(login).peekNextStartedActivity())

        sensor.authenticationSucceeds()
        // The wait ends once a start is queued, and nextStartedActivity then takes that intent off
        // the queue.
        TestHost.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(BNetActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
