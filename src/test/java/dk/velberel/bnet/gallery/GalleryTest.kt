/*
 * Tests the child gallery. The grid opens pictures in the viewer and videos in the player, a
 * long-press selection downloads pictures with the session token, captions are translated and
 * shown in the original again, the day view groups pictures under the albums, and image loading
 * depends on the token and a cache. Screens are reached through the menu and the child picker.
 * Started intents are read from the shadow activity and, where needed, started with
 * TestHost.start. URLs are compared with the "bnet.baseUrl" system property.
 * Config.role_has_media_download and the TranslationManager instance are process-wide state that
 * the tests change directly.
 */
package dk.velberel.bnet.gallery

import android.Manifest
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.activities.MiniGalleryActivity
import dk.velberel.bnet.activities.VideoActivity
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.api.VolleySingleton
import dk.velberel.bnet.api.image.VideoPictureImageView
import dk.velberel.bnet.feed.model.MediaItem
import dk.velberel.bnet.utils.translation.TranslationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Read on every access instead of being stored when the test class is made.
     */
    private val base get() = System.getProperty("bnet.baseUrl")

    /** Opens the menu entry and picks Ida (the first child) in the picker. */
    private fun openForIda(main: BNetActivity, menuItem: Int) {
        shadowOf(main).clickMenuItem(menuItem)
        TestHost.pickChild(main)
    }

    private fun grid(main: BNetActivity): GridView {
        openForIda(main, R.id.menu_gallery)
        // The grid is ready once its four cells are laid out.
        TestHost.waitFor { main.findViewById<GridView>(R.id.gallery_fragment_grid)?.childCount == 4 }
        return main.findViewById(R.id.gallery_fragment_grid)
    }

    /**
     * Uses performItemClick so the grid's item click listener gets the position as a tap would;
     * the id passed is 0.
     */
    private fun GridView.tap(position: Int) = performItemClick(getChildAt(position), position, 0)

    private fun texts(view: View) = TestHost.views(view).filterIsInstance<TextView>()

    private fun shown(view: View, text: String) = TestHost.shown(view, text).isNotEmpty()

    @Test
    fun theChildsGalleryOpensAPictureInTheViewerAtItsPlaceAndAVideoInThePlayer() {
        val main = TestHost.login()
        val grid = grid(main)
        // Screenshot only once every cell has a drawable, so the images have loaded.
        TestHost.waitFor { (0 until 4).all { grid.getChildAt(it).findViewById<ImageView>(R.id.gallery_image_item_imageview).drawable != null } }
        TestHost.screenshot(main, "gallery-grid")

        grid.tap(3)
        val viewerIntent = shadowOf(main).nextStartedActivity
        assertEquals(MiniGalleryActivity::class.java.name, viewerIntent.component!!.className)
        // The viewer gets the tapped position as "index"; -1 would mean the extra is missing.
        assertEquals(3, viewerIntent.getIntExtra("index", -1))
        val viewer = TestHost.start(MiniGalleryActivity::class.java, viewerIntent)
        val pager = viewer.findViewById<GalleryViewPager>(R.id.mini_gallery_pager)
        assertEquals(4, pager.adapter!!.count)
        // The pager opens on the tapped picture, position 3 of 4.
        assertEquals(3, pager.currentItem)
        TestHost.waitFor { shown(pager, "Painting") }
        TestHost.screenshot(viewer, "gallery-viewer")

        // Cell 2 is a video, so VideoActivity starts with the MediaItem as a Serializable "item"
        // whose imageUrl is the video URL.
        grid.tap(2)
        val player = shadowOf(main).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, player.component!!.className)
        assertEquals("$base/videos/103", (player.getSerializableExtra("item") as MediaItem).imageUrl)
    }

    @Test
    fun longPressSelectsAndTheSelectedPicturesDownloadWithTheToken() {
        // Granted beforehand, so the downloads run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = TestHost.login()
        val grid = grid(main)
        // With the global flag off, long-press is refused and returns false; the flag is set back
        // before the real selection.
        Config.role_has_media_download = false
        assertFalse(grid.onItemLongClickListener!!.onItemLongClick(grid, grid.getChildAt(0), 0, 0))
        Config.role_has_media_download = true

        // The long-press on cell 0 starts selection, and the tap on cell 3 adds to it, so two
        // overlays show.
        assertTrue(grid.onItemLongClickListener!!.onItemLongClick(grid, grid.getChildAt(0), 0, 0))
        grid.tap(3)
        TestHost.waitFor { (0 until grid.childCount).count { grid.getChildAt(it).findViewById<View>(R.id.gallery_image_overlay).isShown } == 2 }
        // Accepting enqueues one DownloadManager request per selected picture.
        main.findViewById<View>(R.id.top_bar_action_accept).performClick()

        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        assertEquals(2, downloads.requestCount)
        // Ids 0 and 1 are the two enqueued requests, in order.
        val requests = (0L..1L).map { shadowOf(downloads.getRequest(it)) }
        assertEquals(listOf("$base/images/101", "$base/images/104"), requests.map { it.uri.toString() })
        // The token is sent in the "Assemble-Metadata" request header.
        assertTrue(requests[0].requestHeaders.any { it.first == "Assemble-Metadata" && it.second.contains(VolleySingleton.getInstance().token) })
        // One notice when both downloads are done.
        val notices = shadowOf(main.getSystemService(NotificationManager::class.java))
        // Idling the looper delivers each broadcast before counting: the first completion posts
        // nothing, and the second posts the single notice.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, notices.size())
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, notices.size())

        // The viewer's download button saves its picture, fetched with the token, to the Downloads folder.
        grid.tap(0)
        val viewer = TestHost.start(MiniGalleryActivity::class.java, shadowOf(main).nextStartedActivity)
        // Only shown download icons are tapped; the pager's neighbour pages carry the same id.
        TestHost.views(viewer.window.decorView).filter { it.id == R.id.pager_download_icon && it.isShown }.forEach { it.performClick() }
        val folder = viewer.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)
        // The save is complete when the file's length equals the server image 101.
        TestHost.waitFor { java.io.File(folder, "sandcastle.png").length() == java.io.File("stubs/server/data/images/101.png").length() }
    }

    @Test
    fun aCaptionIsTranslatedIntoThePickedLanguageAndShownInTheOriginalAgain() {
        val main = TestHost.login()
        grid(main).tap(0)
        val viewer = TestHost.start(MiniGalleryActivity::class.java, shadowOf(main).nextStartedActivity)
        // The app makes its one TranslationManager from the first screen that translates: here, as on a fresh install, this one.
        TranslationManager::class.java.getDeclaredField("ctx").apply { isAccessible = true }
            .set(TranslationManager.getInstance(viewer), viewer)
        // The translate link on the shown page; hidden neighbour pages have one with the same id.
        val translate = texts(viewer.window.decorView).first { it.id == R.id.gallery_media_description_translate && it.isShown }

        translate.performClick()
        TestHost.waitFor { viewer.findViewById<ListView>(R.id.translation_language_list) != null }
        TestHost.screenshot(viewer, "gallery-languages")
        val list = viewer.findViewById<ListView>(R.id.translation_language_list)
        // The list position is the language's index in AzureLanguage.values(), found by code "da"
        // through the field as it is spelled.
        val danish = TranslationManager.AzureLanguage.values().indexOfFirst { it.lanaugeCode == "da" }
        // Passes a view made by the adapter so the list's item click listener runs as it would for
        // a tap.
        list.performItemClick(list.adapter.getView(danish, null, list), danish, 0)
        // The language list closing shows the choice was taken; the next tap then translates.
        TestHost.waitFor { viewer.findViewById<ListView>(R.id.translation_language_list) == null }

        translate.performClick()
        // The translated caption carries the language code as a prefix.
        TestHost.waitFor { shown(viewer.window.decorView, "[da] Building a sandcastle") }
        assertEquals("Show original", translate.text.toString())
        // A third tap shows the original text again and resets the label.
        translate.performClick()
        assertTrue(shown(viewer.window.decorView, "Building a sandcastle"))
        assertEquals("Translate", translate.text.toString())
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
    fun picturesAreGroupedByUploadDayUnderTheAlbums() {
        val main = TestHost.login()
        openForIda(main, R.id.menu_gallery_days)
        // The days and the albums come in two requests.
        TestHost.waitFor { main.findViewById<RecyclerView>(R.id.gallery_days)?.childCount == 3 && main.findViewById<ListView>(R.id.gallery_albums).count == 2 }
        val days = main.findViewById<RecyclerView>(R.id.gallery_days)
        val albums = main.findViewById<ListView>(R.id.gallery_albums)
        // Album titles come from the adapter items' Title field, in server order.
        assertEquals(listOf("Beach day", "Art"), (0 until albums.count).map { (albums.adapter.getItem(it) as dk.velberel.bnet.newgallery.AlbumItem).Title })
        // Pictures per upload day: 2, 1 and 1.
        assertEquals(listOf(2, 1, 1), (0 until 3).map { days.getChildAt(it).findViewById<GridView>(R.id.gallery_item_grid).count })
        // The headers are only checked for the day number, 14 for the first day and 16 for the
        // last.
        assertTrue(days.getChildAt(0).findViewById<TextView>(R.id.gallery_item_header).text.contains("14"))
        assertTrue(days.getChildAt(2).findViewById<TextView>(R.id.gallery_item_header).text.contains("16"))

        val firstDay = days.getChildAt(0).findViewById<GridView>(R.id.gallery_item_grid)
        // The index handed on is the position inside this day's grid, 1, not a position across all
        // days.
        firstDay.tap(1)
        val viewer: Intent = shadowOf(main).nextStartedActivity
        assertEquals(MiniGalleryActivity::class.java.name, viewer.component!!.className)
        assertEquals(1, viewer.getIntExtra("index", -1))
    }

    @Test
    fun picturesLoadOnlyWithTheTokenAndStayCached() {
        val main = TestHost.login()
        // show adds a 160×160 VideoPictureImageView to fragmentHolder and loads url into it as a
        // thumbnail.
        fun show(url: String) = VideoPictureImageView(main).also {
            main.findViewById<ViewGroup>(R.id.fragmentHolder).addView(it, 160, 160)
            it.init(MediaItem().apply { type = MediaItem.MediaType.Image; thumbnailUrl = url }, MediaItem.Size.THUMBNAIL)
        }
        // A loaded picture is a BitmapDrawable 96 pixels wide, which the placeholder does not
        // match.
        fun loaded(view: VideoPictureImageView) = (view.drawable as? BitmapDrawable)?.bitmap?.width == 96
        val token = VolleySingleton.getInstance().token

        // Without a token the image is refused and the view falls back to image_placeholder.
        VolleySingleton.getInstance().setToken(null)
        val refused = show("$base/images/105")
        TestHost.waitFor { refused.drawable != null }
        assertEquals(R.drawable.image_placeholder, shadowOf(refused.drawable).createdFromResId)

        // With the token set again, the same URL loads.
        VolleySingleton.getInstance().setToken(token)
        val allowed = show("$base/images/105")
        TestHost.waitFor { loaded(allowed) }
        // With the server stopped, the third view can only get the image from a cache.
        standIn.server!!.stop()
        val cached = show("$base/images/105")
        TestHost.waitFor { cached.drawable != null }
        assertTrue(loaded(cached))
    }
}
