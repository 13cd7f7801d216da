/*
 * Drives the home screen against the stub server. The tabs follow business and agent settings read
 * at login, and the online switch sends its state and rolls back on failure or with no network.
 * The filter icon and filter results follow whichever chat tab is in view. Each case edits server
 * records and then launches again, so the new login picks them up.
 */
package com.eltabex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FragmentEvent
import com.eltabex.fragments.HomePagerFragment
import com.eltabex.utils.CustomViewPager
import com.eltabex.utils.SwitchButton
import com.google.android.material.tabs.TabLayout
import com.squareup.otto.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {

    /**
     * An empty list means the tab strip is hidden, whatever tabs it still holds.
     */
    private fun tabs(f: HomePagerFragment): List<String> {
        val t = f.requireView().findViewById<TabLayout>(R.id.tabs)
        return if (t.visibility == View.GONE) emptyList() else (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    @Test
    fun tabsFollowBusinessSettingsAndAgentType() {
        // Edits to this record take effect at the next launchHome, whose login reads the business
        // settings.
        val biz = server.business(1)
        val home = launchHome()
        assertEquals(listOf("My Chats", "All Chats"), tabs(home))
        // Its view made again on the same fragment, as on coming back to it.
        home.parentFragmentManager.beginTransaction().detach(home).commitNow()
        // The rebuilt view is expected to show the same two tabs again.
        home.parentFragmentManager.beginTransaction().attach(home).commitNow()
        assertEquals(listOf("My Chats", "All Chats"), tabs(home))
        biz.addProperty("p2p_enabled", 1)
        val three = launchHome()
        assertEquals(listOf("My Chats", "All Chats", "P2P Chats"), tabs(three))
        biz.addProperty("p2p_enabled", 0)
        biz.addProperty("hide_all_chat_tab", 1)
        val hidden = launchHome()
        // Hiding the all-chat tab hides the whole strip and leaves one page in the pager.
        assertEquals(emptyList<String>(), tabs(hidden))
        assertEquals(1, hidden.requireView().findViewById<CustomViewPager>(R.id.pagerView).adapter!!.count)
        // With agent_type 1, the two default tabs are expected even though hide_all_chat_tab is
        // still set.
        server.agent("demo-access-token").addProperty("agent_type", 1)
        assertEquals(listOf("My Chats", "All Chats"), tabs(launchHome()))

        // Each tab label of the three-tab screen must use the regular or the semibold bundled
        // font.
        val assets = three.requireContext().assets
        val fonts = listOf("Reg", "Sbold").map { Typeface.createFromAsset(assets, "fonts/ProximaNova-$it.ttf") }
        val t = three.requireView().findViewById<TabLayout>(R.id.tabs)
        for (i in 0 until t.tabCount) {
            val tab = t.getTabAt(i)!!.view
            val label = (0 until tab.childCount).map { tab.getChildAt(it) }.filterIsInstance<TextView>().first()
            assertTrue("tab $i label font", label.typeface in fonts)
        }
    }

    /** Launches; waits until getAgentData's answer has set the switch. */
    private fun launchWithStatus(): SwitchButton {
        // Only an event whose two types are both 1 counts; other bus traffic is ignored.
        var fetched = false
        val probe = object {
            @Subscribe fun on(e: FragmentEvent) { if (e.fragmentType == 1 && e.dataType == 1) fetched = true }
        }
        BusProvider.getInstance().register(probe)
        try {
            val f = launchHome()
            waitFor { fetched }
            return f.requireView().findViewById(R.id.switchOnline)
        } finally {
            // Unregistered in finally, so a timed-out wait leaves no probe on the shared bus.
            BusProvider.getInstance().unregister(probe)
        }
    }

    private fun touch(s: SwitchButton) { s.isPressed = true; s.performClick(); s.isPressed = false }

    @Test
    fun switchTouchSendsOnlineStatus() {
        val s = launchWithStatus()
        val agent = server.agent("demo-access-token")
        // The agent starts AWAY, so the switch starts off; the touches then alternate AVAILABLE
        // and AWAY.
        assertFalse(s.isChecked)
        for ((checked, status) in listOf(true to "AVAILABLE", false to "AWAY")) {
            touch(s)
            // Both the server record and the stored user must show the new status before the
            // request body and the switch are checked.
            waitFor { agent["online_status"].asString == status && HippoApplication.getInstance().userData.onlineStatus == status }
            assertEquals(status, server.lastRequest("/api/agent/editInfo")["online_status"].asString)
            assertEquals(checked, s.isChecked)
        }
    }

    @Test
    fun failedOrOfflineToggleReturnsSwitchToStoredState() {
        val s = launchWithStatus()
        // The server's token no longer matches the app's, so the edit is rejected, and the switch
        // must fall back to off with the stored status unchanged.
        server.agent("demo-access-token").addProperty("access_token", "revoked")
        touch(s)
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid access token" }
        assertFalse(s.isChecked)
        assertEquals("AWAY", HippoApplication.getInstance().userData.onlineStatus)

        val cm = s.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network the touch must be refused with a toast before any request, so
        // editInfo stays at the one call from the first touch.
        shadowOf(cm).setActiveNetworkInfo(null)
        touch(s)
        assertEquals(s.context.getString(R.string.fugu_unable_to_connect_internet), ShadowToast.getTextOfLatestToast())
        assertFalse(s.isChecked)
        // Leaves time for a stray request to arrive before the count.
        Thread.sleep(300)
        assertEquals(1, server.paths().count { it == "/api/agent/editInfo" })

        // The failure comes after the home screen's view is gone.
        shadowOf(cm).setActiveNetworkInfo(network)
        val home = FragmentManager.findFragment<HomePagerFragment>(s)
        ShadowToast.reset()
        // The touch and the detach run while the server object's monitor is held, so a server that
        // synchronizes on itself cannot answer between them.
        synchronized(server) {
            touch(s)
            home.parentFragmentManager.beginTransaction().detach(home).commitNow()
        }
        waitFor { ShadowToast.getTextOfLatestToast() == "Invalid access token" }
    }

    private fun icon(f: HomePagerFragment) =
        shadowOf(f.requireView().findViewById<ImageView>(R.id.filter).drawable).createdFromResId

    /**
     * Reads a private field by reflection, so renaming either filter model field breaks this test.
     */
    private fun model(f: HomePagerFragment, name: String): Any? =
        HomePagerFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(f)

    @Test
    fun filterIconAndResultFollowTabInView() {
        val f = launchHome()
        val bus = BusProvider.getInstance()
        val result = Intent().putExtra("filterData", "{}")
        // On the first page only data type 4 moves the icon: true gives the filled icon, false the
        // outline, and type 5 is ignored.
        bus.post(FragmentEvent(1, 4, true))
        assertEquals(R.drawable.ic_filter, icon(f))
        bus.post(FragmentEvent(1, 4, false))
        assertEquals(R.drawable.ic_filter_unslected, icon(f))
        bus.post(FragmentEvent(1, 5, true))
        assertEquals(R.drawable.ic_filter_unslected, icon(f))
        // A result with request code 200 is expected to fill only the model of the tab in view.
        f.onActivityResult(200, Activity.RESULT_OK, result)
        assertNotNull(model(f, "myChatFilterModel"))
        assertNull(model(f, "allChatFilterModel"))

        // A smooth scroll never calls onPageScrolled here (nothing draws): jump.
        f.requireView().findViewById<CustomViewPager>(R.id.pagerView).setCurrentItem(1, false)
        // An always-true wait still idles the main looper once, running what the page change
        // posted.
        waitFor { true }
        assertEquals(R.drawable.ic_filter, icon(f))
        bus.post(FragmentEvent(1, 4, true))
        assertEquals(R.drawable.ic_filter_unslected, icon(f))
        bus.post(FragmentEvent(1, 5, true))
        // On the second page the roles swap: type 5 drives the icon and type 4 leaves the outline.
        assertEquals(R.drawable.ic_filter, icon(f))
        val mine = model(f, "myChatFilterModel")
        f.onActivityResult(200, Activity.RESULT_OK, result)
        assertNotNull(model(f, "allChatFilterModel"))
        // The first tab's filter object must stay the same instance after the second result.
        assertSame(mine, model(f, "myChatFilterModel"))
    }
}
