/*
 * Walks one child report for Ida from the menu through the intro, the report text, acceptance and
 * the signature. The activity is recreated between steps to check that each screen comes back for
 * the same report. The main field always holds the current activity and is replaced after each
 * TestHost.recreate, so openForIda and tapRight act on the live instance. The signature is drawn
 * with touch events, and the server's first childreports entry is then checked for a Signature.
 * Opening the area again afterwards shows the no-report dialog.
 */
package dk.velberel.bnet.area.checkin_report

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.github.gcacace.signaturepad.views.SignaturePad
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ChildReportTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Set first by the login; reading it before then throws.
     */
    private lateinit var main: BNetActivity

    private fun openForIda() {
        shadowOf(main).clickMenuItem(R.id.menu_child_report)
        TestHost.pickChild(main)
    }

    /** Waits for the screen under the top bar and taps the top bar's right button. */
    private fun tapRight(topbar: Int) {
        TestHost.waitFor { main.findViewById<View>(topbar) != null }
        // The accept button is looked up inside the given top bar, because each screen's top bar
        // has a button with the same id.
        main.findViewById<View>(topbar).findViewById<View>(R.id.top_bar_action_accept).performClick()
    }

    private fun report() = standIn.server!!.list("childreports")[0].asJsonObject

    @Test
    fun theReportIsReadSignedAndAcceptedAndTheSignatureReachesTheServer() {
        main = TestHost.login()
        openForIda()
        TestHost.waitFor { main.findViewById<View>(R.id.fragment_child_report_intro_topbar) != null }
        // Each screen comes back for the same report when the system makes it again.
        main = TestHost.recreate(main)
        TestHost.waitFor { main.findViewById<View>(R.id.fragment_child_report_intro_topbar) != null }
        assertEquals(main.getString(R.string.accept_child_report_description_checkin),
            main.findViewById<TextView>(R.id.fragment_child_report_explanation).text.toString())

        tapRight(R.id.fragment_child_report_intro_topbar)
        // Waiting for the check-in line confirms that the report's content has loaded, not just
        // the screen.
        TestHost.waitFor { main.findViewById<TextView>(R.id.fragment_child_report_accept_report)?.text?.contains("3 May: in 08:02") == true }
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress).visibility)
        TestHost.screenshot(main, "child-report-read")

        main = TestHost.recreate(main)
        TestHost.waitFor { main.findViewById<TextView>(R.id.fragment_child_report_accept_report)?.text?.contains("3 May: in 08:02") == true }
        tapRight(R.id.fragment_child_report_accept_topbar)
        tapRight(R.id.fragment_child_report_topbar)
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress).visibility)
        assertTrue(main.findViewById<View>(R.id.fragment_child_report_sign_pad).isShown)
        // Accepting the read screens alone must not send a signature before the pad is used.
        assertFalse(report().has("Signature"))
        main = TestHost.recreate(main)
        TestHost.waitFor { main.findViewById<View>(R.id.fragment_child_report_sign_pad)?.isShown == true }

        val pad = main.findViewById<SignaturePad>(R.id.fragment_child_report_sign_pad)
        val start = SystemClock.uptimeMillis()
        // Four events 20 ms apart at x 20, 80, 140 and 200, with y = x/2, draw one diagonal stroke
        // from (20,10) to (200,100).
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 140f, MotionEvent.ACTION_UP to 200f)
            .forEachIndexed { i, (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, action, x, x / 2, 0)) }
        TestHost.screenshot(main, "child-report-signed")
        tapRight(R.id.fragment_child_report_topbar)
        TestHost.waitFor { TestHost.shown(main.window.decorView, main.getString(R.string.accept_child_report_accepted)).isNotEmpty() }
        assertTrue(report()["Signature"].asString.startsWith("iVBORw0KGgo"))

        // After the report has been accepted, opening the area again shows a dialog with the
        // no-report text instead of a report.
        openForIda()
        TestHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(TestHost.shown(ShadowDialog.getLatestDialog().window!!.decorView, main.getString(R.string.accept_child_report_none)).isNotEmpty())
    }
}
