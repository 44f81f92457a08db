/*
 * Checks the translation language screen reached from the menu: the list shows language names in
 * AzureLanguage order, a tap stores the language code in preferences, and TranslationManager then
 * returns texts translated into that language. The pick comes first, and the translation results
 * are checked for the picked code.
 */
package dk.velberel.bnet.area.translationlanguage

import android.widget.ListView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.utils.PreferenceUtil
import dk.velberel.bnet.utils.translation.TranslationManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TranslationLanguageTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    @Test
    fun languagesAreListedByNameAndThePickedOneIsStoredAndTextsComeBackTranslatedIntoIt() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_translation_language)
        var list: ListView? = null
        // also stores the found view in list while the lambda still returns whether it exists.
        TestHost.waitFor { main.findViewById<ListView>(R.id.translation_language_list).also { list = it } != null }
        val slovenian = TranslationManager.AzureLanguage.values().indexOfFirst { it.lanaugeCode == "sl" }
        assertEquals("Slovenian", list!!.adapter.getItem(slovenian))
        val danish = TranslationManager.AzureLanguage.values().indexOfFirst { it.lanaugeCode == "da" }
        // performItemClick needs a row view, so one is built through the adapter's getView with no
        // view to reuse.
        list!!.performItemClick(list!!.adapter.getView(danish, null, list), danish, 0)

        assertEquals("da", PreferenceUtil.getString(PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, main))

        var finished = false
        val manager = TranslationManager.getInstance(main)
        manager.handleTranslation(listOf("Ida slept well", "Bring boots"), object : TranslationManager.OnTranslationFinished {
            override fun onFinished() {
                finished = true
            }

            override fun onError() {}
        })
        TestHost.waitFor { finished }
        // Each result is its source text prefixed with the picked code in brackets, e.g. Bring
        // boots gives [da] Bring boots.
        assertEquals("[da] Ida slept well", manager.getTranslation("Ida slept well")!!.translated)
        assertEquals("[da] Bring boots", manager.getTranslation("Bring boots")!!.translated)
    }
}
