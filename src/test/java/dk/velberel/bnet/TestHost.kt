package dk.velberel.bnet

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.FileProvider
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.activities.login.LoginBaseActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.rules.ExternalResource
import org.robolectric.android.controller.ActivityController
import standin.ApiServer
import standin.DeviceKeyStore
import java.io.File
import java.time.Duration

/**
 * Runs the app against the API stand-in and drives it the way a user does.
 */
object TestHost {

    const val USERNAME = "parent@example.org"
    const val PASSWORD = "sandbox-1234"

    private val started = mutableListOf<ActivityController<*>>()

    /** The running stand-in, which answers one request at a time while it holds its own lock. */
    private var server: Any = this

    /** Starts an activity as the system does; the StandIn rule ends it, so no screen outlives its test. */
    fun <T : Activity> start(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /**
     * Starts a stand-in with fresh seeded state for each test and points the app at it (unless
     * bnet.baseUrl already names a running one; then server is null), and ends it after the test;
     * each test also gets an empty device key store.
     */
    class StandIn : ExternalResource() {
        var server: ApiServer? = null

        override fun before() {
            DeviceKeyStore.install()
            // FileProvider keeps each authority's folders for the process; each test's app has folders of its own.
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            if (System.getProperty("bnet.baseUrl") != null) return
            server = ApiServer(File("stubs/server/data"), 0).also {
                it.start()
                System.setProperty("bnet.baseUrl", it.baseUrl())
                TestHost.server = it
            }
        }

        override fun after() {
            started.forEach { it.pause().stop().destroy() }
            started.clear()
            server?.let {
                it.stop()
                System.clearProperty("bnet.baseUrl")
            }
        }
    }

    /**
     * Runs the main looper, where Volley delivers, until the condition holds (10 s at most); its
     * clock goes on as time passes, so frames and posted work run too. The condition is checked
     * while no request changes the stand-in's state; the stand-in answers while this one sleeps,
     * also when it waits inside another wait's condition.
     */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!synchronized(server) { condition() }) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            synchronized(server) { (server as java.lang.Object).wait(10) }
        }
    }

    /** Types the credentials into the launcher's login screen and taps log in. */
    fun typeLogin(password: String = PASSWORD): LoginBaseActivity {
        val login = start(LoginBaseActivity::class.java)
        login.findViewById<EditText>(R.id.login_username).setText(USERNAME)
        login.findViewById<EditText>(R.id.login_password).setText(password)
        login.findViewById<android.view.View>(R.id.login_button).performClick()
        return login
    }

    /** Logs in through the launcher and opens the main screen it starts. */
    fun login(): BNetActivity {
        val login = typeLogin()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        // The system ends a finished activity, so the login screen stops listening.
        started.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
        started.removeAll { it.get().isDestroyed }
        return start(BNetActivity::class.java, shadowOf(login).nextStartedActivity)
    }

    /** The activity goes to the background and comes back, as when a screen it started closes. */
    fun reopen(activity: Activity) {
        started.single { it.get() === activity }.pause().resume()
    }

    /** The system makes the activity again, as on a rotation: its screens come back from their saved state. */
    fun <T : Activity> recreate(activity: T): T {
        val controller = started.single { it.get() === activity }
        @Suppress("UNCHECKED_CAST")
        return controller.recreate().get() as T
    }

    /** Taps the child in that row of the child picker the screen shows (two children are seeded). */
    fun pickChild(activity: Activity, row: Int = 0) {
        waitFor { activity.findViewById<RecyclerView>(R.id.recycleview_fragment_child_list)?.childCount == 2 }
        activity.findViewById<RecyclerView>(R.id.recycleview_fragment_child_list).getChildAt(row).performClick()
    }

    /** The view and everything under it. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The shown text views under the view that read the text. */
    fun shown(view: View, text: String) = views(view).filter { it is TextView && it.text.toString() == text && it.isShown }

    /** Draws the activity's window into a PNG under target/. */
    fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
