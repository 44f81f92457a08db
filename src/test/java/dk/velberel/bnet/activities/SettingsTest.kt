/*
 * Robolectric tests of the settings screens, opened from the main screen's menu after a login
 * against the server the StandIn rule starts. The helpers openSettings, screen, tap and open move
 * through the preference screens the way a user does. Each waits on the main looper until the
 * fragment in android.R.id.content has a view or its list has rows. Most tests then check what a
 * screen shows and what the server stored after a change, reading its lists and images directly.
 */
package dk.velberel.bnet.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.preference.ListPreference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.api.VolleySingleton
import dk.velberel.bnet.api.image.RoundedNetworkImageView
import dk.velberel.bnet.fragments.settings.ContactPermissionsPreferenceFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Set by openSettings, which every test calls before using the other helpers.
     */
    private lateinit var settings: SettingsActivity

    /** Opens the settings from the main screen's menu. */
    private fun openSettings(main: BNetActivity = TestHost.login()) {
        // Under Robolectric the menu click only records the intent; starting it through TestHost
        // lets the rule destroy the activity afterwards.
        shadowOf(main).clickMenuItem(R.id.menu_settings)
        settings = TestHost.start(SettingsActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    private fun screen(): PreferenceFragment {
        var fragment: PreferenceFragment? = null
        TestHost.waitFor {
            // The fragment is read again on each check, since the content fragment changes as
            // screens open; it counts as ready once its view exists.
            fragment = settings.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment?
            fragment?.view != null
        }
        return fragment!!
    }

    /** Taps the preference's row in the screen's list, as a user does. */
    private fun tap(screen: PreferenceFragment, preference: android.preference.Preference) {
        val list = screen.view!!.findViewById<ListView>(android.R.id.list)
        // The list's rows appear only after its adapter fills, which can take several looper
        // passes.
        TestHost.waitFor { list.adapter?.count ?: 0 > 0 }
        // Matched by identity, so the preference must be the very object behind a row; first
        // throws if no row holds it.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) === preference }
        // A fresh row view goes through performItemClick, so the list's own click handling runs as
        // for a real tap.
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
    }

    private fun open(key: String): PreferenceFragment {
        val root = screen()
        tap(root, root.findPreference(key))
        // Waits until the tapped screen has replaced the root, then waits for the new screen's
        // view.
        TestHost.waitFor { settings.fragmentManager.findFragmentById(android.R.id.content) !== root }
        return screen()
    }

    @Test
    fun contactInfoVisibilityShowsTheLevelsOfEachChildAndSavesAChange() {
        openSettings()
        val permissions = open("pref_contact_permissions") as ContactPermissionsPreferenceFragment
        TestHost.waitFor { permissions.preferenceScreen?.preferenceCount == 2 }
        val ida = permissions.preferenceScreen.getPreference(0) as PreferenceCategory
        assertEquals("Ida", ida.title)
        val address = ida.getPreference(0) as ListPreference
        assertEquals("The staff", address.summary)

        tap(permissions, address)
        val levels = ShadowAlertDialog.getLatestAlertDialog()
        // Item 3 is the level shown as "Everybody in the institution", as the wait below checks.
        shadowOf(levels).clickOnItem(3)
        // The tap closes the dialog through a post to its window, which Robolectric never attaches.
        levels.dismiss()
        TestHost.waitFor { address.summary == "Everybody in the institution" }
        // The stored value is checked only after the screen is left; the server keeps the level as
        // "Institution", not as the shown label.
        settings.onBackPressed()

        TestHost.waitFor {
            // Reads the first stored permission record directly; waitFor holds the server's lock
            // while checking, so no request changes the record mid-read.
            standIn.server!!.list("contactpermissions")[0].asJsonObject.get("Adresse").asString == "Institution"
        }
    }

    @Test
    fun contactInfoVisibilityThatCannotBeFetchedSaysSo() {
        openSettings()
        // With the server stopped the fetch fails, and the screen must show an alert dialog.
        standIn.server!!.stop()
        open("pref_contact_permissions")
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
    }

    @Test
    fun settingsScreensLeftBeforeTheirAnswersComeTakeNone() {
        openSettings()
        for (key in listOf("pref_contact_permissions", "pref_pictures")) {
            val root = screen()
            tap(root, root.findPreference(key))
            // The stand-in answers once the test lets go of it: the screen is left before then.
            synchronized(standIn.server!!) {
                // The looper is idled directly rather than through waitFor, whose wait on the
                // server would release this lock and let the answer through.
                while (settings.fragmentManager.findFragmentById(android.R.id.content) === root) {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
                }
                settings.onBackPressed()
            }
            // Once the lock is released, 1.5 s of looper time lets the late answer arrive while
            // its screen is already gone.
            val end = System.currentTimeMillis() + 1500
            TestHost.waitFor { System.currentTimeMillis() > end }
        }
        // The root screen is still the one shown, so neither late answer replaced it or broke it.
        assertTrue(screen().findPreference("pref_pictures") != null)
    }

    /** The first pixel of the picture from this URL shown in the view, if any. */
    private fun pixel(view: View, url: String): Int? = when {
        // Searches depth-first and returns the first matching view's top-left pixel; a match
        // without a bitmap drawable gives null, and the search goes on.
        view is RoundedNetworkImageView && view.pictureUrl?.endsWith(url) == true ->
            (view.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { pixel(view.getChildAt(it), url) }
        else -> null
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPicturePickedForAPersonIsStoredAndShownAsTheirs() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_children)
        // The children list shows person 22's picture first, so the final check sees a picture
        // replaced, not one shown for the first time.
        TestHost.waitFor { pixel(main.window.decorView, "/images/22") != null }
        openSettings(main)
        val pictures = open("pref_pictures")
        // Four categories: index 3 holds the pickup persons, and the second row of index 2 is the
        // one tapped below.
        TestHost.waitFor { pictures.preferenceScreen.preferenceCount == 4 }
        val pickupPersons = pictures.preferenceScreen.getPreference(3) as PreferenceCategory
        assertEquals("Grandma Birthe", pickupPersons.getPreference(0).title)

        tap(pictures, (pictures.preferenceScreen.getPreference(2) as PreferenceCategory).getPreference(1))

        val picker = shadowOf(settings).nextStartedActivityForResult
        assertEquals(ImagePickerActivity::class.java.name, picker.intent.component!!.className)
        // The request code matches the 22 in the upload URL and in the server's images key checked
        // below.
        assertEquals(22, picker.requestCode)

        // An 8×8 all-red JPEG; its first pixel is decoded again below rather than assumed to be
        // pure red.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        val picked = File(settings.cacheDir, "picked.jpg").apply { writeBytes(jpeg) }
        var sent = false
        // The listener runs for every finished request, so sent stays true once the upload to
        // /22/profileimage has finished.
        VolleySingleton.getInstance().requestQueue.addRequestFinishedListener<Any> { sent = sent || it.url.endsWith("/22/profileimage") }
        // Hands the picked file's URI back as the picker's result, as the picker activity would.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        TestHost.waitFor { sent }
        // The server must hold exactly the bytes written to the picked file.
        assertArrayEquals(jpeg, standIn.server!!.images["22"])

        shadowOf(main).clickMenuItem(R.id.menu_children)
        // The expected colour comes from decoding the same JPEG, because lossy compression may not
        // keep pure red.
        val red = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).getPixel(0, 0)
        // Opening the children list again must show the new picture in person 22's view.
        TestHost.waitFor { pixel(main.window.decorView, "/images/22") == red }
    }

    @Test
    fun faqSearchKeepsTheMatchingQuestions() {
        openSettings()
        val faq = open("pref_faq")
        val list = faq.view!!.findViewById<ExpandableListView>(R.id.faq_expandableListView)
        assertEquals(3, list.expandableListAdapter.groupCount)
        assertEquals("How do I report my child ill?", list.expandableListAdapter.getGroup(0))

        // The counts below are read without waiting, so the filter must apply synchronously. The
        // phrase is not in the remaining question's title, so the search also matches beyond
        // titles.
        faq.view!!.findViewById<SearchView>(R.id.faq_search).setQuery("e-mail with a link", false)

        assertEquals(1, list.expandableListAdapter.groupCount)
        assertEquals("I forgot my password", list.expandableListAdapter.getGroup(0))
    }

    @Test
    fun privacyPolicyShowsTheTermsOfUse() {
        openSettings()
        val privacy = open("pref_privacy_policy")

        assertTrue(privacy.view!!.findViewById<TextView>(R.id.privacy_textView).text.startsWith("Terms of use of BNet"))
    }

    @Test
    fun themedListShowsItsRowsAloneAndSavesTheTappedChoice() {
        openSettings()
        val root = screen()
        tap(root, root.findPreference("pref_refresh_interval"))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog must not use AlertDialog's own list; its rows sit under android.R.id.list in
        // the dialog's view instead.
        assertNull(dialog.listView)
        val choices = dialog.findViewById<ListView>(android.R.id.list)
        assertEquals(listOf("Every 5 minutes", "Every 15 minutes", "Every hour"),
            (0 until choices.adapter.count).map { choices.adapter.getItem(it).toString() })

        // Taps the third row, "Every hour", which must be stored as "60".
        choices.performItemClick(choices.adapter.getView(2, null, choices), 2, 2)

        TestHost.waitFor {
            PreferenceManager.getDefaultSharedPreferences(settings).getString("pref_refresh_interval", null) == "60"
        }
    }

    @Test
    fun aRegisteredDeviceLogsInWithoutATwoFactorCode() {
        openSettings()
        val login = open("pref_login")
        tap(login, login.findPreference("pref_register_device"))
        TestHost.waitFor { login.findPreference("pref_register_device").summary == "This device is registered" }
        // The server must now hold exactly one registered device.
        assertEquals(1, standIn.server!!.list("devices").size())

        // Turns two-factor on for the first account directly in the server; the login below still
        // starts the next screen, so the registered device skips the code dialog.
        standIn.server!!.list("accounts")[0].asJsonObject.addProperty("TwoFactor", true)
        val again = TestHost.typeLogin()
        TestHost.waitFor { shadowOf(again).peekNextStartedActivity() != null }
    }

    @Test
    fun ownUsernameAndPasswordAreSaved() {
        openSettings()
        val login = open("pref_login")
        tap(login, login.findPreference("pref_create_login"))
        // Each dialog is told apart from the previous one by identity, because
        // getLatestAlertDialog keeps returning the old one until the next appears.
        var previous: android.app.AlertDialog? = null
        // The first dialog takes the username, the second the password.
        listOf("mette", "new-pass-1").forEach { text ->
            TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== previous } }
            previous = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(previous).view as EditText).setText(text)
            previous!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }

        TestHost.waitFor { login.findPreference("pref_create_login").summary == "Your username and password are saved" }
        // The account record must hold exactly the username and password typed.
        val account = standIn.server!!.list("accounts")[0].asJsonObject
        assertEquals("mette", account.get("Username").asString)
        assertEquals("new-pass-1", account.get("Password").asString)
    }
}
