package com.eltabex

import android.app.Activity
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import com.eltabex.activities.MainActivity
import com.eltabex.database.CommonData
import com.eltabex.fragments.HomePagerFragment
import com.eltabex.stubserver.StubServer
import io.paperdb.Paper
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Server answers arrive on the main looper: idles it until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Each test gets the stub server, fresh from its seed, on the port of the app's base_url setting,
 * and empty Paper books.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        val app = HippoApplication.getInstance()
        server = StubServer.start(Uri.parse(app.getString(R.string.base_url)).port)
        Paper.book(CommonData.name).destroy()
        Paper.book("restring").destroy()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Starts the app's launcher and waits until login has shown the home screen. */
    fun launchHome(): HomePagerFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { shownFragment(activity) is HomePagerFragment }
        return shownFragment(activity) as HomePagerFragment
    }

    fun plainActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun shownFragment(activity: androidx.fragment.app.FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(android.R.id.content)?.takeIf { it.view != null }
}
