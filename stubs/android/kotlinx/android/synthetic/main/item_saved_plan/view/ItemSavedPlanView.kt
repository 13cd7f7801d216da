/*
 * Stand-in for the view properties that the retired Kotlin Android Extensions plugin generated for
 * layout item_saved_plan: each one finds its view by id.
 */
package kotlinx.android.synthetic.main.item_saved_plan.view

import android.view.View
import android.widget.TextView
import com.eltabex.R

val View.planid: TextView get() = findViewById(R.id.planid)
val View.planName: TextView get() = findViewById(R.id.planName)
val View.planType: TextView get() = findViewById(R.id.planType)
val View.updated: TextView get() = findViewById(R.id.updated)
val View.planidValue: TextView get() = findViewById(R.id.planidValue)
val View.planNameValue: TextView get() = findViewById(R.id.planNameValue)
val View.planTypeValue: TextView get() = findViewById(R.id.planTypeValue)
val View.updatedValue: TextView get() = findViewById(R.id.updatedValue)
val View.delete: TextView get() = findViewById(R.id.delete)
val View.viewOnly: TextView get() = findViewById(R.id.viewOnly)
val View.editPlan: TextView get() = findViewById(R.id.editPlan)
val View.relative: View get() = findViewById(R.id.relative)
