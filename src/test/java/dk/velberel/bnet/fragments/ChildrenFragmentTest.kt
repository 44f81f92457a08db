/*
 * Checks the children pager. Its first page shows the picture of every non-archived child, each
 * child then gets a page of its own, and a single child gives a single page. The tests edit user
 * 11's profile JSON before login, open the screen from the menu, and read the avatars of the pages
 * the pager holds.
 */
package dk.velberel.bnet.fragments

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonArray
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.api.image.RoundedNetworkImageView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChildrenFragmentTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    /**
     * Collects every RoundedNetworkImageView below this group, depth first and in child order.
     */
    private fun ViewGroup.avatars(): List<RoundedNetworkImageView> =
        (0 until childCount).flatMap { i ->
            when (val view = getChildAt(i)) {
                is RoundedNetworkImageView -> listOf(view)
                is ViewGroup -> view.avatars()
                else -> emptyList()
            }
        }

    @Test
    fun firstPageShowsEveryCurrentChildsPictureAndThenOneChildAPage() {
        // An archived child first in the profile's list: the pager leaves it out.
        val profile = standIn.server!!.profile(11)
        // deepCopy keeps the first child's own object unchanged when the copy's Id and IsArchived
        // are set.
        val archived = profile.getAsJsonArray("Children")[0].asJsonObject.deepCopy()
        archived.addProperty("Id", 20)
        archived.addProperty("IsArchived", true)
        archived.addProperty("ProfileImageUrl", "\${BaseUrl}/images/11")
        // Rebuilds Children with the archived copy first, followed by the existing children.
        profile.add("Children", JsonArray().apply { add(archived); addAll(profile.getAsJsonArray("Children")) })
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_children)
        var pager: ViewPager? = null
        // also keeps the pager found for use after the wait; ?: 0 counts a missing pager as having
        // no children.
        TestHost.waitFor { main.findViewById<ViewPager>(R.id.children_pager).also { pager = it }?.childCount ?: 0 > 0 }
        // Three pages: the all-children page plus one page for each of the two current children.
        assertEquals(3, pager!!.adapter!!.count)

        // single() needs exactly one held page with two avatars, the first page; pages with one
        // avatar belong to single children.
        val all = pages(pager!!).single { it.size == 2 }
        // Each picture is matched by its last URL segment, the child's id.
        assertEquals(listOf("21", "22"), all.map { it.pictureUrl.substringAfterLast("/") })
        TestHost.waitFor { all.all { it.drawable != null } }

        // Item 2 is the second child's own page.
        pager!!.currentItem = 2
        TestHost.waitFor {
            pages(pager!!).any { it.size == 1 && it[0].pictureUrl.endsWith("/22") && it[0].drawable != null }
        }
    }

    @Test
    fun withOneChildThereIsOnePage() {
        // Archiving the second child leaves one current child, hence one page.
        standIn.server!!.profile(11).getAsJsonArray("Children")[1].asJsonObject.addProperty("IsArchived", true)
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_children)
        TestHost.waitFor { main.findViewById<ViewPager>(R.id.children_pager)?.childCount ?: 0 > 0 }
        assertEquals(1, main.findViewById<ViewPager>(R.id.children_pager).adapter!!.count)
    }

    /** The avatars of each page the pager holds now. */
    private fun pages(pager: ViewPager) = (0 until pager.childCount).map { (pager.getChildAt(it) as ViewGroup).avatars() }
}
