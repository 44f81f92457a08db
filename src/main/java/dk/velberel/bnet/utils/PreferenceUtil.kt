/*
 * Reads and writes a few typed settings in the "bnet" shared preferences file, using each
 * PreferenceType constant's name as its key, so renaming a constant leaves the value stored under
 * the old name unread.
 */
package dk.velberel.bnet.utils

import android.content.Context

/**
 * The app's own settings, stored in its shared preferences.
 */
class PreferenceUtil {

    enum class PreferenceType {
        HAS_AUTO_TRANSLATED_PREVIOUSLY,
        TRANSLANTION_LANGUAGE_CODE,
        INSTANCE_GUID
    }

    companion object {
        private fun preferences(ctx: Context) = ctx.getSharedPreferences("bnet", Context.MODE_PRIVATE)

        /** Null when the setting was never saved. */
        fun getBool(type: PreferenceType, ctx: Context): Boolean? {
            val preferences = preferences(ctx)
            // contains tells an unset setting apart from a saved false, so the false default is
            // never returned.
            return if (preferences.contains(type.name)) preferences.getBoolean(type.name, false) else null
        }

        fun saveBool(value: Boolean, type: PreferenceType, ctx: Context) {
            preferences(ctx).edit().putBoolean(type.name, value).apply()
        }

        /**
         * Null when this key was never saved.
         */
        fun getString(key: PreferenceType, ctx: Context): String? = preferences(ctx).getString(key.name, null)

        fun saveString(value: String, key: PreferenceType, ctx: Context) {
            preferences(ctx).edit().putString(key.name, value).apply()
        }
    }
}
