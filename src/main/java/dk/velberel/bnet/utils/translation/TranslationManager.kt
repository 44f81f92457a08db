/*
 * Queues text keys for machine translation into one language, sends them to the translation
 * service one at a time, and keeps the results for lookup by key. handleTranslation is the entry
 * point. On the first call ever it only records a preference flag and opens the language screen.
 * Afterwards it uses the stored language code or, if none is stored, asks the user through a
 * picker dialog. translateNextInQueue then drains translationQueue by chaining each request from
 * the previous callback and fills translationCache, which getTranslation reads after onFinished
 * fires, while the companion supplies the shared instance and string lookup helpers.
 */
package dk.velberel.bnet.utils.translation

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import co.lokalise.android.sdk.LokaliseResources
import dk.velberel.bnet.R
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.dialogs.stringpicker.FormPickerStringDialog
import dk.velberel.bnet.area.genericform.models.GenericFormPickerValue
import dk.velberel.bnet.area.translationlanguage.TranslationLanguageFragment
import dk.velberel.bnet.models.singleton.SingletonHolder
import dk.velberel.bnet.models.translation.TranslationRequest
import dk.velberel.bnet.models.translation.TranslationResponse
import dk.velberel.bnet.utils.PreferenceUtil

typealias LocalString = String

class TranslationManager private constructor(context: Context) {
    /**
     * Context given at creation and kept for the instance's lifetime; presentChoicePicker casts it
     * to FragmentActivity without a check, so the picker path needs an activity context.
     */
    private var ctx: Context
    /**
     * Pending requests in FIFO order; translateNextInQueue removes from the front, so entries
     * added while a chain is running are picked up by that same chain.
     */
    internal val translationQueue = mutableListOf<Translation>()
    /**
     * Results of the current run: handleTranslation clears it on every call, and a key whose
     * request failed or returned null data has no entry here.
     */
    internal val translationCache = mutableListOf<Translation>()

    fun isActive() {
    }

    private fun translateService() {

    }

    fun setIsTranslationPresented() {
    }

    init {
        ctx = context
    }

    /**
     * End point of a translation chain, reached once the queue is empty; this also happens at once
     * when the key list was empty, so an empty request finishes immediately.
     */
    private fun finished(onFinished: OnTranslationFinished) {
        onFinished.onFinished()

    }

    /**
     * Shows a multi-select dialog with one choice per AzureLanguage in enum order, each titled by
     * the Lokalise string for its lokaliseKey, or an empty title when that lookup returns null.
     * Each choice carries its enum value in additionalObject, which OnDone casts back to read the
     * code.
     */
    private fun presentChoicePicker(onPicker: OnPickerFinished) {
        val choices: MutableList<FormPickerStringDialog.Choice> = mutableListOf();
        for (language in AzureLanguage.values()) {
            choices.add(FormPickerStringDialog.Choice(
                title = getLokalisedString(
                    key = language.lokaliseKey,
                    context = ctx
                ) ?: "",
                selected = false,
                mediaId = null,
                mediaSource = null,
                additionalObject = language
            ))
        }
        val model = FormPickerStringDialog.Model(
            singleSelection = false,
            choices = choices,
            defaultTitle = ""
        )

        val picker: FormPickerStringDialog.OnStringPickerEvent =
            object : FormPickerStringDialog.OnStringPickerEvent {
                // Cancelling just dismisses; onPicker is not called, so no translation starts and
                // the caller's onFinished is not invoked.
                override fun OnCancel(model: FormPickerStringDialog.Model, dialog: DialogFragment) {
                    dialog.dismiss()
                }

                override fun OnDone(model: FormPickerStringDialog.Model, dialog: FormPickerStringDialog) {
                    // The first selected choice, in list order, dismisses the dialog and calls
                    // onPicker with its code: one language, one chain of translations. If nothing
                    // is selected, onPicker is not called and the dialog stays open.
                    for (choice in model.choices) {
                        if (choice.selected) {
                            val language : AzureLanguage = choice.additionalObject as AzureLanguage
                            dialog.dismiss()
                            onPicker.OnFinished(language.lanaugeCode)
                            break
                        }

                    }
                }

                override fun onChange(
                    model: FormPickerStringDialog.Model,
                    dialog: DialogFragment
                ) {
                }
            }

        val dialogFragment = FormPickerStringDialog(
            ctx, model, picker
        )


        // Shown on the activity's support fragment manager under a fixed tag; ctx is cast here
        // with no ClassCastException handling, unlike in handleTranslation.
        dialogFragment.show(
            (ctx as FragmentActivity).supportFragmentManager,
            "form_view_multiple_picker"
        )
    }

    /**
     * Starts the chain; callers must fill translationQueue before calling this.
     */
    private fun beginTranslation(onFinished: OnTranslationFinished) {
        translateNextInQueue(onFinished = onFinished)
    }

    /**
     * Translates one queued item per call and calls itself again from the network callback, so
     * requests run strictly one after another. Example: queue [a, b] in "da": request a; on
     * response Translation(a, "da", text) is cached; request b; then the queue is empty and
     * finished calls onFinished.onFinished().
     */
    internal fun translateNextInQueue(onFinished: OnTranslationFinished) {
        if (translationQueue.size > 0) {
            val translation = translationQueue.removeFirst()
            val translationCallback = object : NetworkListener<TranslationResponse> {
                override fun acceptResponse(data: TranslationResponse?) {
                    // Null data adds nothing to the cache, but the chain still moves on to the
                    // next item.
                    if (data != null) {
                        val cachedTranslation = Translation(
                            translation.key,
                            translation.languageCode,
                            data.translation
                        )
                        translationCache.add(cachedTranslation)

                    }
                    translateNextInQueue(onFinished)
                }

                // The error is not passed to onFinished; the item is dropped and the next one is
                // sent, so one failed request does not stop the rest.
                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    translateNextInQueue(onFinished)
                }
            }
            // A new VolleyFeedHandles per request, with a request built from the queued key and
            // its language code.
            val volleyFeedHandles = VolleyFeedHandles()
            volleyFeedHandles.translate(
                TranslationRequest(translation.key, translation.languageCode),
                translationCallback
            )
        } else {
            finished(onFinished)
        }
    }

    /**
     * Linear search returning the first cached entry whose key matches; the language code is not
     * compared, since within one run every entry shares the same language. Returns null before the
     * chain has reached the key, after a failed request, or for an unknown key.
     */
    fun getTranslation(key: String): Translation? {
        for (t in translationCache) {
            if (t.key == key) {
                return t
            }
        }
        return null
    }

    fun handleTranslation(translate: List<String>, onFinished: OnTranslationFinished) {
        // Clearing first means lookups after this call only see results of this run.
        translationCache.clear()
        val preferenceUtil = PreferenceUtil.Companion
        val ctx = ctx

        val hasShownLanaugePicker = preferenceUtil.getBool(
            PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY,
            ctx = ctx
        )

        // A null flag, meaning it was never saved, counts as false. This branch saves true before
        // opening TranslationLanguageFragment, then returns without queuing anything or calling
        // onFinished; the next call takes the stored-language or picker path.
        if (hasShownLanaugePicker == null || hasShownLanaugePicker == false){
            try {
                preferenceUtil.saveBool(true,PreferenceUtil.PreferenceType.HAS_AUTO_TRANSLATED_PREVIOUSLY,ctx)
                val fragment = TranslationLanguageFragment.newInstance()

                // BNetActivity switches the fragment itself; any other host must be a
                // FragmentActivity with an R.id.fragmentHolder container, otherwise the cast
                // throws and is caught below with the flag already saved.
                if (ctx is BNetActivity) {
                    ctx.switchFragment(fragment)
                } else {
                    val activity = ctx as FragmentActivity
                    val ft: FragmentTransaction = activity.supportFragmentManager.beginTransaction()

                    ft.add(R.id.fragmentHolder, fragment)
                    ft.addToBackStack("translationLanauge")
                    ft.commit()
                }
            } catch (e:ClassCastException){
                print(e)
            }
            return
            }
        // A stored code skips the picker; keys are then queued with it in list order.
        val language = preferenceUtil.getString(key = PreferenceUtil.PreferenceType.TRANSLANTION_LANGUAGE_CODE,ctx = ctx)

        if (language != null){
            for (t in translate) {
                val translation = Translation(
                    key = t,
                    languageCode = language,
                    translated = null
                )
                translationQueue.add(translation)
            }
            beginTranslation(onFinished)
            return
        }


        // With no stored code the user picks one; nothing here saves the picked code, so it
        // applies to this run only.
        presentChoicePicker(object : OnPickerFinished {
                override fun OnFinished(languageCode: String) {
                    for (t in translate) {
                        val translation = Translation(
                            key = t,
                            languageCode = languageCode,
                            translated = null
                        )
                        translationQueue.add(translation)
                    }
                    beginTranslation(onFinished)
                }
            })
        }


    /**
     * Callback for one run; onFinished is called by finished once the queue drains.
     */
    interface OnTranslationFinished {
        fun onFinished()
        fun onError()
    }

    /**
     * Receives the lanaugeCode of the first selected picker choice.
     */
    interface OnPickerFinished {
        fun OnFinished(languageCode: String)
    }

    /**
     * translated is null while an item waits in the queue; cached copies hold the translation from
     * the response.
     */
    class Translation(val key: LocalString, val languageCode: LocalString, val translated : String?){
        var isBeeingPresented = false
    }

    /**
     * The private constructor is passed as creator to SingletonHolder, so callers obtain the
     * instance through the companion instead of constructing it directly.
     */
    companion object :
        SingletonHolder<TranslationManager, Context>(creator = ::TranslationManager) {

        /**
         * Picks a label by priority: a non-empty Lokalise string for translationKey, then a
         * non-empty value, then translationKey itself. With no key it returns value, and with
         * neither it returns the literal "no translation". Example: key "k" missing in Lokalise
         * and value "Red" gives "Red"; with value "" it gives "k".
         */
        fun getDisplayNameForDropdownItem(item: GenericFormPickerValue, context: Context): String? {
            if (item.translationKey != null) {
                var displayName = getLokalisedString(item.translationKey, context)
                if (TextUtils.isEmpty(displayName)) {
                    if (!TextUtils.isEmpty(item.value)) {
                        displayName = item.value
                    } else {
                        displayName = item.translationKey
                    }
                }
                return displayName
            } else if (item.value != null) {
                return item.value
            }
            return "no translation"
        }

        /**
         * A new LokaliseResources is built on each call, and the nullable key is passed straight
         * to it.
         */
        fun getLokalisedString(key: LocalString?, context: Context): LocalString? {
            val resource = LokaliseResources(context)
            return resource.getString(key)
        }

        /**
         * Resolves a string resource by its name in the app package; getIdentifier returns 0 when
         * no such resource exists, and that case yields an empty string rather than null.
         */
        public fun getStringResourceByName(name: String, context: Context): String? {
            val packageName: String = context.packageName
            val resId: Int = context.resources.getIdentifier(name, "string", packageName)
            return if (resId == 0) {
                ""
            } else {
                context.getString(resId)
            }
        }

        /**
         * Same lookup as the key overload, but by resource id.
         */
        public fun getLokalisedString(key: Int, context: Context): String? {
            val resource = LokaliseResources(context)
            return resource.getString(key)
        }
    }

    /**
     * Languages offered by the picker, in declaration order. lanaugeCode becomes the target code
     * of every queued Translation and request, and lokaliseKey names both the Lokalise key and the
     * Android string resource used for the display name.
     */
    enum class AzureLanguage (val lanaugeCode: String,val lokaliseKey : LocalString){
        azure_language_afrikaans_af("af",  "azure_language_afrikaans_af"),
        azure_language_albanian_sq("sq",  "azure_language_albanian_sq"),
        azure_language_amharic_am("am",  "azure_language_amharic_am"),
        azure_language_arabic_ar("ar",  "azure_language_arabic_ar"),
        azure_language_armenian_hy("hy",  "azure_language_armenian_hy"),
        azure_language_assamese_as("as",  "azure_language_assamese_as"),
        azure_language_azerbaijani_az("az",  "azure_language_azerbaijani_az"),
        azure_language_bangla_bn("bn",  "azure_language_bangla_bn"),
        azure_language_bashkir_ba("ba",  "azure_language_bashkir_ba"),
        azure_language_bosnian_latin_bs("bs",  "azure_language_bosnian_latin_bs"),
        azure_language_bulgarian_bg("bg",  "azure_language_bulgarian_bg"),
        azure_language_cantonese_traditional_yue("yue",  "azure_language_cantonese_traditional_yue"),
        azure_language_catalan_ca("ca",  "azure_language_catalan_ca"),
        azure_language_chinese_literary_lzh("lzh",  "azure_language_chinese_literary_lzh"),
        azure_language_chinese_simplified_zh_hans("zh-Hans",  "azure_language_chinese_simplified_zh_hans"),
        azure_language_chinese_traditional_zh_hant("zh-Hant",  "azure_language_chinese_traditional_zh_hant"),
        azure_language_croatian_hr("hr",  "azure_language_croatian_hr"),
        azure_language_czech_cs("cs",  "azure_language_czech_cs"),
        azure_language_danish_da("da",  "azure_language_danish_da"),
        azure_language_dari_prs("prs",  "azure_language_dari_prs"),
        azure_language_divehi_dv("dv",  "azure_language_divehi_dv"),
        azure_language_dutch_nl("nl",  "azure_language_dutch_nl"),
        azure_language_english_en("en",  "azure_language_english_en"),
        azure_language_estonian_et("et",  "azure_language_estonian_et"),
        azure_language_fijian_fj("fj",  "azure_language_fijian_fj"),
        azure_language_filipino_fil("fil",  "azure_language_filipino_fil"),
        azure_language_finnish_fi("fi", "azure_language_finnish_fi"),
        azure_language_french_fr("fr", "azure_language_french_fr"),
        azure_language_french_canada_fr_ca("fr-ca", "azure_language_french_canada_fr_ca"),
        azure_language_georgian_ka("ka", "azure_language_georgian_ka"),
        azure_language_german_de("de", "azure_language_german_de"),
        azure_language_greek_el("el", "azure_language_greek_el"),
        azure_language_gujarati_gu("gu", "azure_language_gujarati_gu"),
        azure_language_haitian_creole_ht("ht", "azure_language_haitian_creole_ht"),
        azure_language_hebrew_he("he", "azure_language_hebrew_he"),
        azure_language_hindi_hi("hi", "azure_language_hindi_hi"),
        azure_language_hmong_daw_mww("mww", "azure_language_hmong_daw_mww"),
        azure_language_hungarian_hu("hu", "azure_language_hungarian_hu"),
        azure_language_icelandic_is("is", "azure_language_icelandic_is"),
        azure_language_indonesian_id("id", "azure_language_indonesian_id"),
        azure_language_inuktitut_iu("iu", "azure_language_inuktitut_iu"),
        azure_language_irish_ga("ga", "azure_language_irish_ga"),
        azure_language_italian_it("it", "azure_language_italian_it"),
        azure_language_japanese_ja("ja", "azure_language_japanese_ja"),
        azure_language_kannada_kn("kn", "azure_language_kannada_kn"),
        azure_language_kazakh_kk("kk", "azure_language_kazakh_kk"),
        azure_language_khmer_km("km", "azure_language_khmer_km"),
        azure_language_klingon_tlh_latn("tlh-Latn", "azure_language_klingon_tlh_latn"),
        azure_language_klingon_plqad_tlh_piqd("tlh-Piqd", "azure_language_klingon_plqad_tlh_piqd"),
        azure_language_korean_ko("ko", "azure_language_korean_ko"),
        azure_language_kurdish_central_ku("ku", "azure_language_kurdish_central_ku"),
        azure_language_kurdish_northern_kmr("kmr", "azure_language_kurdish_northern_kmr"),
        azure_language_kyrgyz_ky("ky", "azure_language_kyrgyz_ky"),
        azure_language_lao_lo("lo", "azure_language_lao_lo"),
        azure_language_latvian_lv("lv", "azure_language_latvian_lv"),
        azure_language_lithuanian_lt("lt", "azure_language_lithuanian_lt"),
        azure_language_macedonian_mk("mk", "azure_language_macedonian_mk"),
        azure_language_malagasy_mg("mg", "azure_language_malagasy_mg"),
        azure_language_malay_ms("ms", "azure_language_malay_ms"),
        azure_language_malayalam_ml("ml", "azure_language_malayalam_ml"),
        azure_language_maltese_mt("mt", "azure_language_maltese_mt"),
        azure_language_maori_mi("mi", "azure_language_maori_mi"),
        azure_language_marathi_mr("mr", "azure_language_marathi_mr"),
        azure_language_mongolian_cyrillic_mn_cyrl("mn-Cyrl", "azure_language_mongolian_cyrillic_mn_cyrl"),
        azure_language_mongolian_traditional_mn_mong("mn-Mong", "azure_language_mongolian_traditional_mn_mong"),
        azure_language_myanmar_my("my", "azure_language_myanmar_my"),
        azure_language_nepali_ne("ne", "azure_language_nepali_ne"),
        azure_language_norwegian_nb("nb", "azure_language_norwegian_nb"),
        azure_language_odia_or("or", "azure_language_odia_or"),
        azure_language_pashto_ps("ps", "azure_language_pashto_ps"),
        azure_language_persian_fa("fa", "azure_language_persian_fa"),
        azure_language_polish_pl("pl", "azure_language_polish_pl"),
        azure_language_portuguese_brazil_pt("pt", "azure_language_portuguese_brazil_pt"),
        azure_language_portuguese_portugal_pt_pt("pt-pt", "azure_language_portuguese_portugal_pt_pt"),
        azure_language_punjabi_pa("pa", "azure_language_punjabi_pa"),
        azure_language_queretaro_otomi_otq("otq", "azure_language_queretaro_otomi_otq"),
        azure_language_romanian_ro("ro", "azure_language_romanian_ro"),
        azure_language_russian_ru("ru", "azure_language_russian_ru"),
        azure_language_samoan_sm("sm", "azure_language_samoan_sm"),
        azure_language_serbian_cyrillic_sr_cyrl("sr-Cyrl", "azure_language_serbian_cyrillic_sr_cyrl"),
        azure_language_serbian_latin_sr_latn("sr-Latn", "azure_language_serbian_latin_sr_latn"),
        azure_language_slovak_sk("sk", "azure_language_slovak_sk"),
        azure_language_slovenian_sl("sl",  "azure_language_slovenian_sl"),
        azure_language_spanish_es("es", "azure_language_spanish_es"),
        azure_language_swahili_sw("sw", "azure_language_swahili_sw"),
        azure_language_swedish_sv("sv", "azure_language_swedish_sv"),
        azure_language_tahitian_ty("ty", "azure_language_tahitian_ty"),
        azure_language_tamil_ta("ta", "azure_language_tamil_ta"),
        azure_language_tatar_tt("tt", "azure_language_tatar_tt"),
        azure_language_telugu_te("te", "azure_language_telugu_te"),
        azure_language_thai_th("th", "azure_language_thai_th"),
        azure_language_tibetan_bo("bo", "azure_language_tibetan_bo"),
        azure_language_tigrinya_ti("ti", "azure_language_tigrinya_ti"),
        azure_language_tongan_to("to", "azure_language_tongan_to"),
        azure_language_turkish_tr("tr", "azure_language_turkish_tr"),
        azure_language_turkmen_tk("tk", "azure_language_turkmen_tk"),
        azure_language_ukrainian_uk("uk", "azure_language_ukrainian_uk"),
        azure_language_urdu_ur("ur", "azure_language_urdu_ur"),
        azure_language_uyghur_ug("ug", "azure_language_uyghur_ug"),
        azure_language_uzbek_latin_uz("uz", "azure_language_uzbek_latin_uz"),
        azure_language_vietnamese_vi("vi", "azure_language_vietnamese_vi"),
        azure_language_welsh_cy("cy", "azure_language_welsh_cy"),
        azure_language_yucatec_maya_yua("yua", "azure_language_yucatec_maya_yua"),
        ;

       /**
        * Reads Android string resources rather than Lokalise, as the picker does, and gives an
        * empty string when no resource has that name.
        */
       fun getTranslation(ctx : Context): LocalString? {
           return getStringResourceByName(lokaliseKey,context = ctx)
       }
        }
}
