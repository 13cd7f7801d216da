/*
 * Stand-in for the view properties that the retired Kotlin Android Extensions plugin generated for
 * layout agent_listing_header: each one finds its view by id.
 */
package kotlinx.android.synthetic.main.agent_listing_header.view

import android.view.View
import android.widget.TextView
import com.eltabex.R

val View.tvHeader: TextView get() = findViewById(R.id.tvHeader)
