/*
 * Checks that each of AlertManager's three showErrorCode forms, a plain string, an ErrorCode, and
 * an ErrorCode with a number, puts the same error text with its code into an AlertDialog.
 * shownMessage reads the newest dialog's message through its Robolectric shadow.
 */
package dk.velberel.bnet.utils.Alert

import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AlertManagerTest {

    private fun shownMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun eachErrorCodeFormShowsTheCodeItIsGiven() {
        // setup() runs the activity through create, start and resume, so it can show dialogs.
        val activity = Robolectric.buildActivity(BNetActivity::class.java).setup().get()

        AlertManager.showErrorCode(activity, "920")
        assertEquals("Something went wrong. Error code: 920", shownMessage())

        AlertManager.showErrorCode(activity, AlertManager.ErrorCode.MEDICAL_RESULT_TYPES_FAILED)
        assertEquals("Something went wrong. Error code: 520", shownMessage())

        AlertManager.showErrorCode(activity, AlertManager.ErrorCode.NO_FORM_RETURNED_ON_UPDATE, 404)
        // The extra number 404 appears appended after the ErrorCode's own digits.
        assertEquals("Something went wrong. Error code: 505404", shownMessage())
    }
}
