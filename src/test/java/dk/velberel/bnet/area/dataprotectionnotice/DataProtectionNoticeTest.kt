package dk.velberel.bnet.area.dataprotectionnotice

import android.webkit.WebView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.ApiServer

@RunWith(RobolectricTestRunner::class)
class DataProtectionNoticeTest {

    private var server: ApiServer? = null

    @Before
    fun start() {
        server = TestHost.startStandIn()
    }

    @After
    fun stop() = TestHost.stopStandIn(server)

    @Test
    fun menuOpensTheNoticeTheBackendHolds() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_data_protection_notice)

        TestHost.waitFor {
            shadowOf(main.findViewById<WebView>(R.id.terms_of_agreement_content) ?: return@waitFor false)
                .lastLoadData?.data?.contains("Data protection notice") == true
        }
    }

    @Test
    fun aFailingBackendShowsAlert920() {
        val main = TestHost.login()
        server!!.state.remove("dataprotectionnotice")
        shadowOf(main).clickMenuItem(R.id.menu_data_protection_notice)

        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("920"))
    }
}
