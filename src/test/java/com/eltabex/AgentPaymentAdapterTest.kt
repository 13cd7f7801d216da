/*
 * Renders header and agent rows through AgentPaymentAdapter in a RecyclerView on a plain activity,
 * after a login by launchHome. It then checks each row's label, status word, name colour and radio
 * visibility, that a card click reports a tick, and which rows load their image.
 */
package com.eltabex

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.adapters.AgentPaymentAdapter
import com.eltabex.callback.AgentTickListener
import com.eltabex.model.payment.ActiveAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class AgentPaymentAdapterTest : AppTest() {

    /**
     * Writes a 7 by 5 solid red PNG to a temp file and returns its file URL, so image loading can
     * be checked without a network by the decoded size.
     */
    private fun pngUrl(): String {
        val file = File.createTempFile("agent", ".png").apply { deleteOnExit() }
        val bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toURL().toString()
    }

    @Test
    fun rowsShowHeadersAgentsAndStatusAndReportTicks() {
        // The home launch logs in first; the expected "(You)" suffix on the first agent row
        // depends on who is logged in.
        launchHome()
        val activity = plainActivity()
        val agents = arrayListOf(
            ActiveAgent(-100, "Active agents"),
            ActiveAgent(1, "Demo Agent", "demo.agent@example.com", true, "", 11),
            ActiveAgent(1, "Second Agent", "second.agent@example.com", false, null, 12),
            ActiveAgent(-101, "Invited agents"),
            ActiveAgent(0, "", "invited.agent@example.com", true, pngUrl(), 13),
            ActiveAgent(2, null, "gone@example.com", false, "file:/no/such/image.png", 14))
        val ticks = mutableListOf<Pair<Int, ActiveAgent>>()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = AgentPaymentAdapter(agents, object : AgentTickListener {
            override fun onAgentTick(position: Int, agent: ActiveAgent) { ticks.add(position to agent) }
        })
        activity.setContentView(list)
        // Waits until all six rows are laid out, so every findViewHolderForAdapterPosition call
        // below returns a holder.
        waitFor { list.childCount == agents.size }
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun text(i: Int, id: Int) = row(i).findViewById<TextView>(id)
        fun image(i: Int) = row(i).findViewById<ImageView>(R.id.agentImage)

        assertEquals("Active agents", text(0, R.id.tvHeader).text.toString())
        assertEquals("Invited agents", text(3, R.id.tvHeader).text.toString())
        val shown = listOf(1, 2, 4, 5).map {
            listOf(text(it, R.id.agentName).text.toString(), text(it, R.id.status).text.toString())
        }
        // Rows 4 and 5 have an empty and a null name and are expected to show their email instead.
        assertEquals(listOf(
            listOf("Demo Agent (You)", "Active"), listOf("Second Agent", "Inactive"),
            listOf("invited.agent@example.com", "Invited"), listOf("gone@example.com", "Revoked")), shown)
        val on = ContextCompat.getColor(activity, R.color.text_color)
        val off = ContextCompat.getColor(activity, R.color.disable_color)
        assertEquals(listOf(on, off, on, off), listOf(1, 2, 4, 5).map { text(it, R.id.agentName).currentTextColor })
        // Only the first agent row, the one marked "(You)", is expected to hide its radio button.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(1, 2, 4, 5).map { row(it).findViewById<View>(R.id.radioButton).visibility })

        // A click on the card, not on the radio button, must report exactly one tick carrying the
        // adapter position and the very same ActiveAgent instance.
        row(4).findViewById<View>(R.id.agentCard).performClick()
        assertEquals(1, ticks.size)
        assertEquals(4, ticks[0].first)
        assertSame(agents[4], ticks[0].second)

        val placeholder = R.drawable.agent_ic_profile_placeholder
        // Image loading finishes asynchronously, so this waits until row 4's drawable no longer
        // comes from the placeholder resource.
        waitFor { shadowOf(image(4).drawable).createdFromResId != placeholder }
        // A size of 7 by 5 proves that the PNG written by pngUrl was decoded.
        assertEquals(listOf(7, 5), image(4).drawable.let { listOf(it.intrinsicWidth, it.intrinsicHeight) })
        // Row 1 has an empty URL and row 5 a missing file, so both keep the placeholder.
        assertEquals(listOf(placeholder, placeholder), listOf(1, 5).map { shadowOf(image(it).drawable).createdFromResId })
    }
}
