/*
 * Shows the data protection notice as HTML inside a WebView. getRealView inflates the layout and
 * binds the views. Each normalResume call requests the notice through VolleyFeedHandles. The
 * listener then either loads the returned html or shows an error alert. webViewBody is set only in
 * initViews, so a response arriving before the view is built would throw on the uninitialised
 * lateinit field.
 */
package dk.velberel.bnet.area.dataprotectionnotice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import dk.velberel.bnet.R
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.dataprotectionnotice.models.DataProtectionNoticeModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.Alert.AlertManager

class DataProtectionNoticeFragment : BaseFragment() {

    private lateinit var mainView: View
    private lateinit var webViewBody: WebView

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A null inflater fails here through the force unwrap; passing false leaves attaching the
        // view to the caller.
        mainView = inflater!!.inflate(R.layout.data_protection_notice_fragment, container, false)

        initViews()

        return mainView

    }

    override fun normalResume() {
        // Runs on every resume, so the page is fetched and reloaded again each time.
        requestDataProtectionNotice()
    }

    companion object {
        fun newInstance() = DataProtectionNoticeFragment()
    }

    private fun initViews() {
        webViewBody = mainView.findViewById<WebView>(R.id.terms_of_agreement_content)
        topbar = mainView.findViewById<MenuTopbar>(R.id.fragment_data_protection_notice_topbar)
        topbar.setTitle(context.getString(R.string.more_menu_data_protection_notice))
    }

    private fun requestDataProtectionNotice() {
        val networkListener = object : NetworkListener<DataProtectionNoticeModel> {
            override fun acceptResponse(data: DataProtectionNoticeModel?) {
                // A null model or null html both become an empty page rather than an exception.
                val html = data?.html ?: ""

                // Loaded as it is: loadData would read a '%' or '#' in it as URL encoding.
                webViewBody.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            }

            override fun onError(
                error: String?,
                statusCode: Int,
                data: ByteArray?
            ) {
                // The error message, status code and body are all ignored, so the user only sees
                // this fixed code.
                AlertManager.showErrorCode(context, "920")
            }
        }

        VolleyFeedHandles(context).dataProtectionNotice(
            UrlHandler.RequestPath.DATA_PROTECTION_NOTICE,
            networkListener
        )
    }

}
