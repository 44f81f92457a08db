/*
 * Walks the voucher list for the picked child: its rows, the kind chooser behind the add button,
 * and a new voucher of the chosen kind saved to the StandIn server. The rows lambda re-reads the
 * value texts on each call, so it serves both before and after the save. The new form's second
 * field arrives filled with the chosen kind's key. The saved record is then checked for kind,
 * child id and that key.
 */
package dk.velberel.bnet.area.voucher

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoucherListTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    @Test
    fun thePickedChildsVouchersAreListedAndAKindOpensANewVoucherOfThatKind() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_vouchers)
        TestHost.pickChild(main)
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null && main.findViewById<View>(R.id.progress).visibility == View.GONE }
        val rows = { TestHost.views(main.findViewById(R.id.generic_form_list_rows)).filter { it.id == R.id.textview_custom_logo_value_value }
            .map { (it as TextView).text.toString() } }
        assertEquals(listOf("Lunch, May", "Zoo trip"), rows())
        TestHost.screenshot(main, "voucher-list")

        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val kinds = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Lunch", "Excursion"), kinds.items.map { it.toString() })
        // Item 1 is Excursion, so its form's second field holds excursion.
        kinds.clickOnItem(1)
        TestHost.waitFor { (main.findViewById<LinearLayout>(R.id.form_container)?.childCount ?: 0) > 0 }
        val fields = TestHost.views(main.findViewById(R.id.form_container)).filterIsInstance<EditText>()
        assertEquals("excursion", fields[1].text.toString())

        fields[0].setText("Museum")
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()
        TestHost.waitFor { main.findViewById<View>(R.id.generic_form_list_rows) != null && rows().size == 3 }
        // The saved voucher is read as the last record in formitems.
        val saved = standIn.server!!.list("formitems").map { it.asJsonObject }.last()
        assertEquals(listOf("voucher", "21", "excursion"), listOf(saved["Kind"].asString, saved["ChildId"].asString,
            saved["Values"].asJsonObject["voucherType"].asString))
        assertTrue(rows().contains("Museum"))
    }
}
