/*
 * Exercises the first child's messenger thread: how posts, readers and attachments show, a picture
 * opening in MiniGalleryActivity, translating an employee's post, downloading a file, and sending
 * a post with a picture. idasThread logs in, opens the thread and waits for its four rows, and
 * every test starts there. Results are checked on screen through TestHost.shown and view ids, and
 * on the StandIn server through its contactbook list and images map. Picture picks are answered by
 * feeding Robolectric a result intent holding a file Uri.
 */
package dk.velberel.bnet.contactbook

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.activities.MiniGalleryActivity
import dk.velberel.bnet.feed.model.MediaItem
import dk.velberel.bnet.utils.PrefUtils
import dk.velberel.bnet.utils.translation.TranslationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class ContactBookTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Read from a system property on each use; the expected image URL is built from it.
     */
    private val base get() = System.getProperty("bnet.baseUrl")

    /** Opens the messenger from the menu for Ida (the first child) and waits for her thread. */
    private fun idasThread(): Pair<BNetActivity, RecyclerView> {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_messenger)
        TestHost.pickChild(main)
        // The wait ends once the list has four child rows; a missing list gives null, which keeps
        // it waiting.
        TestHost.waitFor { main.findViewById<RecyclerView>(R.id.contact_book_list)?.childCount == 4 }
        return main to main.findViewById(R.id.contact_book_list)
    }

    private fun shown(main: BNetActivity, text: String) = TestHost.shown(main.window.decorView, text)

    @Test
    fun theThreadShowsEachSidesPostsAndReadersAndAPictureOpensInTheViewer() {
        val (main, list) = idasThread()
        // Own posts are on the right, with the sent line under the latest; the employee's post on the left.
        assertEquals(listOf("Mette", "Hanne", "Mette"), (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.contact_book_message_person_name).text.toString() })
        // Exactly one Sent line, under the third row, the latest own post.
        assertEquals(1, TestHost.shown(list.getChildAt(2), "Sent").size)
        assertTrue(shown(main, "Packing list.txt").isNotEmpty())
        assertTrue(shown(main, "Read by").isNotEmpty())
        TestHost.waitFor { TestHost.views(list).filterIsInstance<CardView>().size == 2 }
        TestHost.screenshot(main, "messenger-thread")

        // The second row's single CardView is the picture; its click starts the viewer, and the
        // items it shows are read back from PrefUtils under miniGalleryWrite.
        TestHost.views(list.getChildAt(1)).filterIsInstance<CardView>().single().performClick()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(MiniGalleryActivity::class.java.name, viewer.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val items = PrefUtils.loadSerializeable(main, "miniGalleryWrite") as List<MediaItem>
        // One item, whose URL is the base followed by the image path for 601.
        assertEquals(listOf("$base/Media/GetImageByIdAndType/601/ContactBook/1024"), items.map { it.imageUrl })
    }

    @Test
    fun anEmployeesPostIsTranslatedAfterTheFirstLanguagePickAndShownInTheOriginalAgain() {
        val (main, _) = idasThread()
        // The app's one TranslationManager is made from this screen.
        TranslationManager::class.java.getDeclaredField("ctx").apply { isAccessible = true }
            .set(TranslationManager.getInstance(main), main)
        val original = "Thanks for telling us. She slept after lunch and is happy now. Here she is painting:"
        // Looked up again on each call rather than kept, as the row is read again after the list
        // refreshes.
        fun translate() = main.findViewById<RecyclerView>(R.id.contact_book_list).getChildAt(1).findViewById<TextView>(R.id.messenger_messege_tbn_translate)

        // The first translation asks for the language; back on the thread, its posts show again.
        translate().performClick()
        var languages: ListView? = null
        // also keeps the found list view while the lambda reports whether it exists.
        TestHost.waitFor { main.findViewById<ListView>(R.id.translation_language_list).also { languages = it } != null }
        val danish = TranslationManager.AzureLanguage.values().indexOfFirst { it.lanaugeCode == "da" }
        languages!!.performItemClick(languages!!.adapter.getView(danish, null, languages), danish, 0)
        // Four rows again confirm the thread is back after the pick.
        TestHost.waitFor { main.findViewById<RecyclerView>(R.id.contact_book_list)?.childCount == 4 }

        translate().performClick()
        // The translation is the original prefixed with [da]; the button then reads Show original,
        // and a second click restores the original and Translate.
        TestHost.waitFor { shown(main, "[da] $original").isNotEmpty() }
        assertEquals("Show original", translate().text.toString())
        translate().performClick()
        assertTrue(shown(main, original).isNotEmpty())
        assertEquals("Translate", translate().text.toString())
    }

    @Test
    fun aFileInAPostDownloadsFromTheStandInAndOpens() {
        val (main, _) = idasThread()
        (shown(main, "Packing list.txt").single().parent as android.view.View).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The dialog's positive button starts the download; the test waits until an activity start
        // is queued.
        TestHost.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // The started intent carries the view intent in EXTRA_INTENT, as a chooser intent does.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        val file = File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Packing list.txt")
        // The file saved in the app's Downloads folder must hold the same text as the server's
        // stub file.
        assertEquals(File("stubs/server/data/files/521.txt").readText(), file.readText())
    }

    @Test
    fun aNewPostWithAPictureReachesTheStandInAndShowsLastAsSent() {
        val (main, list) = idasThread()
        // Two pictures picked, the first removed again by its mark.
        val row = main.findViewById<LinearLayout>(R.id.contact_book_attachments)
        // Each pass taps add picture, copies a stub image into cacheDir and answers the pending
        // pick with its file Uri, leaving two thumbnails in row.
        for (id in listOf(601, 602)) {
            main.findViewById<View>(R.id.contact_book_add_picture).performClick()
            val picked = File(main.cacheDir, "$id.png").also { File("stubs/server/data/images/$id.png").copyTo(it, true) }
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        assertEquals(2, row.childCount)
        // A width on the second thumbnail shows layout has run before the screenshot.
        TestHost.waitFor { row.getChildAt(1).width > 0 }
        TestHost.screenshot(main, "messenger-composer")
        // Removing the first thumbnail, 601's, leaves only 602's.
        row.getChildAt(0).findViewById<View>(R.id.contactbook_attachment_remove).performClick()
        assertEquals(1, row.childCount)

        main.findViewById<EditText>(R.id.contact_book_input).setText("I pick her up at four")
        main.findViewById<TextView>(R.id.contact_book_send).performClick()

        // The adapter reaches five items once the sent post joins the four earlier ones.
        TestHost.waitFor { list.adapter!!.itemCount == 5 }
        // The new post is the last in the Posts array of the server's first contactbook entry.
        val post = standIn.server!!.list("contactbook")[0].asJsonObject.getAsJsonArray("Posts").last().asJsonObject
        assertEquals("I pick her up at four", post["Message"].asString)
        assertEquals(11, post["PublishedById"].asInt)
        // The one picture left is the boots' (602), sent as a JPEG.
        val id = post.getAsJsonArray("Attachments").single().asJsonObject["Id"].asString
        // The server keeps uploaded images by attachment Id; the bytes are decoded to compare with
        // the source picture.
        val sent = standIn.server!!.images[id]!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val boots = BitmapFactory.decodeFile("stubs/server/data/images/602.png")
        // Sums the absolute red, green and blue differences of two packed ARGB pixels, e.g.
        // 0xFF102030 against 0xFF122232 gives 2 + 2 + 2 = 6.
        fun distance(a: Int, b: Int) = listOf(16, 8, 0).sumOf { abs((a shr it and 0xFF) - (b shr it and 0xFF)) }
        // A centre pixel within 30 of the source's is taken as the same picture, since a
        // re-encoded image needn't match exactly.
        assertTrue(distance(boots.getPixel(32, 32), sent.getPixel(sent.width / 2, sent.height / 2)) < 30)
        TestHost.waitFor { shown(main, "I pick her up at four").isNotEmpty() }
        TestHost.waitFor { TestHost.views(list).filterIsInstance<CardView>().size == 3 }
        assertEquals(1, shown(main, "Sent").size)
        // After sending, the input is cleared and the attachment row emptied.
        assertEquals("", main.findViewById<EditText>(R.id.contact_book_input).text.toString())
        assertEquals(0, row.childCount)
        TestHost.screenshot(main, "messenger-new-post")
    }
}
