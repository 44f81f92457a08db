/*
 * Opens the data protection notice from the menu and checks that the HTML the server holds is
 * loaded into the WebView in full. It also checks that when the server has no notice, an alert
 * appears whose message contains 920.
 */
package dk.velberel.bnet.area.dataprotectionnotice

import android.webkit.WebView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DataProtectionNoticeTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    @Test
    fun menuOpensTheNoticeTheBackendHoldsWholeWithItsPercentAndHashSigns() {
        val notice = standIn.server!!.state.getAsJsonObject("dataprotectionnotice")
        // The added paragraph holds % and # characters, which have meaning in URLs; the endsWith
        // check below shows the content arrives whole after them.
        notice.addProperty("html", notice["html"].asString + "<p>100% of it stays in Denmark, see #4.</p>")
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_data_protection_notice)

        TestHost.waitFor {
            // The elvis return keeps the condition false until the WebView exists, instead of
            // passing null to shadowOf.
            shadowOf(main.findViewById<WebView>(R.id.terms_of_agreement_content) ?: return@waitFor false)
                .lastLoadDataWithBaseURL?.data?.contains("Data protection notice") == true
        }
        assertTrue(shadowOf(main.findViewById<WebView>(R.id.terms_of_agreement_content)).lastLoadDataWithBaseURL.data
            .endsWith("<p>100% of it stays in Denmark, see #4.</p>"))
    }

    @Test
    fun aFailingBackendShowsAlert920() {
        val main = TestHost.login()
        // The notice is removed only after the login, so only the menu's request finds it missing.
        standIn.server!!.state.remove("dataprotectionnotice")
        shadowOf(main).clickMenuItem(R.id.menu_data_protection_notice)

        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("920"))
    }
}
