/*
 * Checks that a request path's formatted URL starts from the bnet.baseUrl system property, fills
 * in the given placeholder values, and leaves a placeholder mapped to null as literal text.
 */
package dk.velberel.bnet.api

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class UrlHandlerTest {

    @After
    fun clear() {
        System.clearProperty("bnet.baseUrl")
    }

    @Test
    fun formattedUrlFillsTheBaseUrlSettingAndGivenValuesAndKeepsPlaceholdersOfNullValues() {
        System.setProperty("bnet.baseUrl", "http://127.0.0.1:9")
        val map = UrlHandler.getPlaceholderMap()
        map[UrlHandler.FormatTypes.ChildObjectId] = "21"
        map[UrlHandler.FormatTypes.InstitutionObjectId] = null

        // The escaped dollar sign stops Kotlin string templates, so the expected URL holds the
        // placeholder text as written.
        assertEquals("http://127.0.0.1:9/voucher/form/21/\${InstitutionObjectId}",
            UrlHandler.RequestPath.GET_VOUCHER_FORM.getFormattedUrl(map))
    }
}
