package dk.velberel.bnet.fragments

import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.R
import dk.velberel.bnet.TestHost
import dk.velberel.bnet.activities.BNetActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UserAccessTest {

    @get:Rule
    val standIn = TestHost.StandIn()

    private fun names(main: BNetActivity, id: Int): List<String> {
        val list = main.findViewById<RecyclerView>(id) ?: return emptyList()
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.textview_user_selection_display_name).text.toString()
        }
    }

    private fun tap(main: BNetActivity, id: Int, name: String) {
        val list = main.findViewById<RecyclerView>(id)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textview_user_selection_display_name).text == name }.performClick()
    }

    private fun childIds(roleUserId: Int) = standIn.server!!.list("roleusers")
        .map { it.asJsonObject }.first { it.get("ObjectId").asInt == roleUserId }.getAsJsonArray("ChildIds").map { it.asInt }

    @Test
    fun aChildsRoleUsersAreListedAndASuggestedOneIsGivenAccessAndAnotherEnded() {
        val main = TestHost.login()
        shadowOf(main).clickMenuItem(R.id.menu_user_access)
        TestHost.waitFor { main.findViewById<RecyclerView>(R.id.recycleview_fragment_child_list)?.childCount == 2 }
        main.findViewById<RecyclerView>(R.id.recycleview_fragment_child_list).getChildAt(0).performClick()

        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Grandma Birthe") }
        TestHost.waitFor { names(main, R.id.user_access_suggested) == listOf("Sofie Nielsen") }

        tap(main, R.id.user_access_suggested, "Sofie Nielsen")
        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Grandma Birthe", "Sofie Nielsen") }
        assertEquals(listOf(22, 21), childIds(63))

        tap(main, R.id.user_access_roles, "Grandma Birthe")
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.waitFor { names(main, R.id.user_access_roles) == listOf("Sofie Nielsen") }
        assertEquals(listOf(22), childIds(62))
    }
}
