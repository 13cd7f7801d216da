/*
 * Stand-in for the view properties that the retired Kotlin Android Extensions plugin generated for
 * layout agent_listing: each one finds its view by id.
 */
package kotlinx.android.synthetic.main.agent_listing.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.eltabex.R
import com.eltabex.stubs.AnimatedCheckBox

val View.agentName: TextView get() = findViewById(R.id.agentName)
val View.status: TextView get() = findViewById(R.id.status)
val View.radioButton: AnimatedCheckBox get() = findViewById(R.id.radioButton)
val View.agentImage: ImageView get() = findViewById(R.id.agentImage)
val View.agentCard: View get() = findViewById(R.id.agentCard)
