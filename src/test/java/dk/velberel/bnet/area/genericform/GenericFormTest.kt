/*
 * Drives the generic form code through the Contact info form: each field kind is shown, edited and
 * submitted. Results are read from the server's contactinfo values and uploads lists. open logs
 * in, opens the form from the menu and waits until more than ten rows exist. form, input and tap
 * then find rows by the text they show, so changing the seeded texts breaks these lookups. Other
 * tests cover a dropdown that reposts the form, cancelled multi-picks, required fields, a modal
 * offered by the server, tab actions, pictures, signatures, recreating the activity and
 * downloading a file.
 */
package dk.velberel.bnet.area.genericform

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.activities.MiniGalleryActivity
import dk.velberel.bnet.area.genericform.views.CustomGenericFormSpinnerView
import dk.velberel.bnet.area.genericform.views.FormViewMultiplePicker
import dk.velberel.bnet.feed.model.MediaItem
import dk.velberel.bnet.utils.PrefUtils
import dk.velberel.bnet.views.dialogs.DialogItemModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenericFormTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * The getter reads the server's state on each access, so waits see changes made after the form
     * was opened.
     */
    private val values get() = standIn.server!!.list("contactinfo")[0].asJsonObject.getAsJsonObject("Values")

    /** Opens "Contact info" from the main screen's menu and waits for the form. */
    private fun open(): BNetActivity {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_contact_info)
        // More than ten rows is taken as the sign that the form is built, and the elvis treats a
        // container that is not there yet as zero.
        TestHost.waitFor { (main.findViewById<LinearLayout>(R.id.form_container)?.childCount ?: 0) > 10 }
        return main
    }

    private fun form(main: BNetActivity): LinearLayout? = main.findViewById(R.id.form_container)

    /** Taps the form row that shows the text. */
    private fun tap(main: BNetActivity, text: String) = (TestHost.shown(form(main)!!, text).first().parent as View).performClick()

    private fun accept(main: BNetActivity) = main.findViewById<View>(R.id.top_bar_action_accept).performClick()

    private fun uploads(key: String) = standIn.server!!.list("uploads").map { it.asJsonObject }.filter { it["Key"].asString == key }

    /**
     * Fields are found by their current text, so once a field is changed it can no longer be found
     * by its old value.
     */
    private fun input(main: BNetActivity, text: String) =
        TestHost.views(main.findViewById(R.id.form_container)).filterIsInstance<EditText>().first { it.text.toString() == text }

    @Test
    fun theContactInfoFormShowsEachFieldAndItsSubmitReachesTheStandIn() {
        val main = open()
        TestHost.screenshot(main, "contact-info-form")
        val form = main.findViewById<LinearLayout>(R.id.form_container)
        for (text in listOf("Your contact info", "The day care uses these to reach you.", "Name", "Mobile", "Contact me by",
                "Birthday", "Choose a day", "Languages spoken", "Newsletter by e-mail", "Your children", "Ida Hansen", "Solsikken",
                "Pick-up password", "Sunflower", "Your picture", "House rules", "Stop the newsletter")) {
            assertTrue(text, TestHost.shown(form, text).isNotEmpty())
        }

        input(main, "Mette Hansen").setText("Mette Holm")
        // The mobile number takes digits only, eight of them, and can be cleared and typed again.
        val mobile = input(main, "12345678")
        mobile.setText("")
        "1234567x".forEach { mobile.text.append(it) }
        assertEquals("1234567", mobile.text.toString())
        mobile.setText("")
        "876a543219".forEach { mobile.text.append(it) }
        assertEquals("87654321", mobile.text.toString())
        accept(main)

        TestHost.waitFor { values["Name"].asString == "Mette Holm" }
        assertEquals("87654321", values["Phone"].asString)
        // Languages was not touched and is still sent with its loaded value, Danish.
        assertEquals("Danish", values["Languages"].asString)
    }

    @Test
    fun aFieldThatAsksForItRepostsTheFormAndTheAnswersFieldsReplaceTheList() {
        val main = open()
        val contactBy = TestHost.views(form(main)!!).filterIsInstance<CustomGenericFormSpinnerView>().single()
        contactBy.performClick()
        // Picking position 1 makes the field repost the form, and the answer brings an e-mail
        // field in place of the mobile field.
        contactBy.findViewById<Spinner>(R.id.spinner_form).setSelection(1)

        TestHost.waitFor { TestHost.views(form(main)!!).any { it is EditText && it.text.toString() == "parent@example.org" } }
        assertTrue(TestHost.views(form(main)!!).none { it is EditText && it.text.toString() == "12345678" })
        assertEquals("Phone", values["ContactBy"].asString)

        // A repost that fails says so and leaves no progress showing.
        standIn.server!!.stop()
        val again = TestHost.views(form(main)!!).filterIsInstance<CustomGenericFormSpinnerView>().single()
        again.performClick()
        again.findViewById<Spinner>(R.id.spinner_form).setSelection(0)
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "Something went wrong. Please try again." }
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun aReadOnlyDropdownIsNotReposted() {
        // Marking ContactBy read-only in the form definition before opening is what turns off the
        // repost.
        standIn.server!!.state.getAsJsonObject("contactinfoform").getAsJsonArray("Fields").map { it.asJsonObject }
            .single { it["Key"]?.asString == "ContactBy" }.addProperty("IsReadOnly", true)
        val main = open()
        val contactBy = TestHost.views(form(main)!!).filterIsInstance<CustomGenericFormSpinnerView>().single()
        contactBy.performClick()
        contactBy.findViewById<Spinner>(R.id.spinner_form).setSelection(1)

        // The condition becomes true only after two seconds of real time, which gives any repost
        // time to show up before the check.
        val end = System.currentTimeMillis() + 2000
        TestHost.waitFor { System.currentTimeMillis() > end }
        assertTrue(TestHost.views(form(main)!!).none { it is EditText && it.text.toString() == "parent@example.org" })
    }

    @Test
    fun aCancelledPickGoesBackToTheLanguagesLastDone() {
        val main = open()
        val languages = TestHost.views(form(main)!!).filterIsInstance<FormViewMultiplePicker<*>>().single()
        // Opens the picker, waits for the language row, ticks it, then presses the given button
        // and waits for the picker to close.
        fun pick(language: String, button: Int) {
            languages.performClick()
            TestHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val picker = ShadowDialog.getLatestDialog() as AlertDialog
            TestHost.waitFor { TestHost.views(picker.window!!.decorView).any { it is CheckedTextView && it.text == language } }
            TestHost.views(picker.window!!.decorView).first { it is CheckedTextView && it.text == language }.performClick()
            picker.getButton(button).performClick()
            TestHost.waitFor { !picker.isShowing }
        }
        val shown = { languages.findViewById<TextView>(R.id.textview_picker_placeholder).text.toString() }

        pick("English", AlertDialog.BUTTON_POSITIVE)
        assertEquals("Danish, English", shown())
        pick("German", AlertDialog.BUTTON_NEGATIVE)
        assertEquals("Danish, English", shown())
        // Cancelling a second time checks that the label goes back to the last confirmed pick, not
        // to the German tick left by the earlier cancel.
        pick("German", AlertDialog.BUTTON_NEGATIVE)
        assertEquals("Danish, English", shown())
    }

    @Test
    fun anEmptyRequiredFieldShowsTheAlertAndAFormTheStandInRefusesShowsItsCode() {
        val main = open()
        input(main, "Mette Hansen").setText("")
        accept(main)
        // The alert appears at once, and the server's name stays unchanged because nothing was
        // sent.
        assertEquals("Please fill in all required fields", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("Mette Hansen", values["Name"].asString)

        // Once the saved contact info is removed, opening the form again must show an alert whose
        // message contains 507400.
        standIn.server!!.list("contactinfo").remove(0)
        shadowOf(main).clickMenuItem(R.id.menu_contact_info)
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.contains("507400") } == true }
    }

    @Test
    fun aChangedAddressIsKeptThroughTheAnswerTheStandInsModalOffers() {
        val main = open()
        input(main, "Skolevej 1").setText("Havnegade 2")
        accept(main)
        // After the changed address is submitted, the server answers with a two-item modal, and
        // the address is not saved until an item is picked.
        TestHost.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).items?.size == 2 } == true }
        assertEquals("Skolevej 1", values["Address"].asString)

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        TestHost.waitFor { values["Address"].asString == "Havnegade 2" }
        TestHost.waitFor { main.findViewById<View>(R.id.form_container) == null }
    }

    @Test
    fun aTabActionRunsItsRequestAndClosesTheForm() {
        val main = open()
        tap(main, "Stop the newsletter")
        TestHost.waitFor { values["Newsletter"].asString == "false" }
        TestHost.waitFor { main.findViewById<View>(R.id.form_container) == null }
    }

    @Test
    fun picturesAreAddedShownDeletedAndSentAsParts() {
        // Granting the media permissions first lets the picture picker start without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val main = open()
        // Copies an image from the server data into the cache directory under the name family.jpg,
        // which the rows then show.
        val picture = File(main.cacheDir, "family.jpg").also { it.writeBytes(File("stubs/server/data/images/101.png").readBytes()) }
        repeat(2) {
            tap(main, "Add a picture of the family")
            val picker = shadowOf(main).nextStartedActivityForResult
            // Each round takes the picker intent the tap started and hands the file URI back as a
            // successful result, so the picture is added twice.
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        TestHost.waitFor { TestHost.shown(form(main)!!, "family.jpg").size == 2 }

        tap(main, "family.jpg")
        choose("Show")
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(MiniGalleryActivity::class.java.name, viewer.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(picture.path, (PrefUtils.loadSerializeable(main, "miniGalleryWrite") as List<MediaItem>)[0].imageUrl)

        tap(main, "family.jpg")
        choose("Delete")
        // Confirming the delete leaves one picture, so the submit must send exactly one Pictures
        // part, as long as the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { TestHost.shown(form(main)!!, "family.jpg").size == 1 }

        accept(main)
        TestHost.waitFor { uploads("Pictures").size == 1 }
        assertEquals(picture.length(), uploads("Pictures")[0]["Size"].asLong)
    }

    /** Taps the row of the latest choice dialog that reads the text. */
    private fun choose(text: String) {
        val list = TestHost.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ListView>().single()
        // The row is found by DialogItemModel.name, and the cast fails if the adapter holds
        // anything else.
        val position = (0 until list.count).first { (list.getItemAtPosition(it) as DialogItemModel).name == text }
        list.performItemClick(list, position, 0)
    }

    @Test
    fun aSignatureAndASignedContractAreSentWithTheForm() {
        val main = open()
        tap(main, "Sign the changes")
        sign(main)
        // A signed field shows a row whose text ends in .jpg.
        TestHost.waitFor { form(main)?.let { form -> TestHost.views(form).any { it is TextView && it.text.endsWith(".jpg") } } == true }

        tap(main, "Sign the photo consent")
        TestHost.waitFor { TestHost.shown(main.window.decorView, "Photo consent.txt").isNotEmpty() }
        TestHost.shown(main.window.decorView, "Sign").single().performClick()
        // Picking the first item of the Sign alert opens the pad for the contract, and the
        // signature from the earlier step is sent along with it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        sign(main)

        TestHost.waitFor { uploads("ConsentSignature").size == 1 }
        assertEquals(1, uploads("Signature").size)
    }

    @Test
    fun theFormComesBackWhenTheSystemMakesTheScreenAgainAndTheSignaturePadThenCloses() {
        // Recreating right after open checks that the form's rows come back.
        var main = TestHost.recreate(open())
        TestHost.waitFor { (form(main)?.childCount ?: 0) > 10 }

        tap(main, "Sign the changes")
        TestHost.waitFor { main.findViewById<View>(R.id.signature_pad) != null }
        main = TestHost.recreate(main)
        // After recreating while the pad is open, the pad is gone and the full form is back.
        TestHost.waitFor { main.findViewById<View>(R.id.signature_pad) == null && (form(main)?.childCount ?: 0) > 10 }
        tap(main, "Sign the changes")
        sign(main)
        TestHost.waitFor { form(main)?.let { form -> TestHost.views(form).any { it is TextView && it.text.endsWith(".jpg") } } == true }
    }

    /** Signs on the pad that shows and accepts. */
    private fun sign(main: BNetActivity) {
        // A pad width above zero means it has been laid out before accept is pressed.
        TestHost.waitFor { main.findViewById<View>(R.id.signature_pad)?.width ?: 0 > 0 }
        main.findViewById<View>(R.id.buttonAccept).performClick()
    }

    @Test
    fun aShownFileDownloadsWithTheTokenAndOpens() {
        val main = open()
        tap(main, "House rules")
        TestHost.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // The started activity wraps the view intent in EXTRA_INTENT, so the intent is read from
        // that extra.
        val view = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The download is saved under Downloads with the shown name plus .txt, and its text must
        // match the server's file.
        val file = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "House rules.txt")
        assertEquals(File("stubs/server/data/files/501.txt").readText(), file.readText())
    }
}
