package com.eltabex

import android.widget.TextView
import com.eltabex.activities.MainActivity
import com.eltabex.fragments.HomePagerFragment
import com.eltabex.utils.SwitchButton
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app's launcher under Robolectric, its host here, against the server already running
 * at the base_url setting (see README), and prints what the home screen shows or the message that
 * login gave. Not part of the test run: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() != null || activity.findViewById<TextView>(R.id.tvUserName2) != null }
        val home = activity.supportFragmentManager.findFragmentById(android.R.id.content) as? HomePagerFragment
        if (home == null) {
            println("Login failed: " + ShadowToast.getTextOfLatestToast())
            return
        }
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        println("Home screen: " + activity.findViewById<TextView>(R.id.tvUserName2).text +
            ", tabs " + (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text } +
            ", online " + activity.findViewById<SwitchButton>(R.id.switchOnline).isChecked +
            ", agent " + HippoApplication.getInstance().userData.email)
    }
}
