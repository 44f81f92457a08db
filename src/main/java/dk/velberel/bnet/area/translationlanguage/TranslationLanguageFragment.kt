/*
 * Lets the user choose the language texts are translated into. The list shows each AzureLanguage
 * by its translated name and checks the one whose code is stored in preferences; a tap saves the
 * chosen code and a flag, then pops this screen off the back stack.
 */
package dk.velberel.bnet.area.translationlanguage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import dk.velberel.bnet.R
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.utils.PreferenceUtil
import dk.velberel.bnet.utils.translation.TranslationManager

/**
 * The language that texts are translated into: a tap stores it and closes the screen.
 */
class TranslationLanguageFragment : BaseFragment() {

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.translation_language_fragment, container, false)
        topbar = view.findViewById(R.id.translation_language_topbar)
        topbar.setTitle(context.getString(R.string.menu_translation_language))

        // The adapter rows and this array share one order, so a row position indexes straight into
        // languages.
        val languages = TranslationManager.AzureLanguage.values()
        val list = view.findViewById<ListView>(R.id.translation_language_list)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice,
            languages.map { it.getTranslation(context) })
        val stored = PreferenceUtil.getString(PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, context)
        // indexOfFirst gives -1 when no language has the stored code.
        list.setItemChecked(languages.indexOfFirst { it.lanaugeCode == stored }, true)
        list.setOnItemClickListener { _, _, position, _ ->
            PreferenceUtil.saveString(languages[position].lanaugeCode, PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE, context)
            // A language is chosen, so translating need not open this screen first.
            PreferenceUtil.saveBool(true, PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY, context)
            // Nothing is handed back to the previous screen; the choice reaches other code only
            // through the saved preferences.
            parentFragmentManager.popBackStack()
        }
        return view
    }

    /**
     * Empty: the list is filled once in getRealView and nothing is reloaded on resume.
     */
    override fun normalResume() {
    }

    companion object {
        @JvmStatic
        fun newInstance() = TranslationLanguageFragment()
    }
}
