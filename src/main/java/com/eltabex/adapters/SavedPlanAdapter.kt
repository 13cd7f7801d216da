package com.eltabex.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.callback.OnPlanListener
import com.eltabex.langs.Restring
import com.eltabex.model.payment.PlanData
import com.eltabex.utils.DateUtils

import kotlinx.android.synthetic.main.item_saved_plan.view.*

import java.util.ArrayList

/**
 * Lists saved plans. hideDelete suppresses the delete and edit actions even on the user's own
 * plans.
 */
class SavedPlanAdapter(
    onPlanListener: OnPlanListener,
    hideDelete: Boolean
) :
    RecyclerView.Adapter<SavedPlanAdapter.ViewHolder>() {
    var arrayList: ArrayList<PlanData> = ArrayList<PlanData>()
    var onPlanListener: OnPlanListener = onPlanListener
    var context: Context? = null
    var hideDelete: Boolean = hideDelete
    /**
     * Keeps the given list itself rather than a copy, and redraws every row.
     */
    fun setData(arrayList: ArrayList<PlanData>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): SavedPlanAdapter.ViewHolder {
        context = p0.context
        return ViewHolder(
            LayoutInflater.from(p0.context).inflate(R.layout.item_saved_plan, p0, false)
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(p0: SavedPlanAdapter.ViewHolder, p1: Int) {
        val data: PlanData = arrayList[p1]
        p0.bind(data, onPlanListener, hideDelete)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: PlanData, onPlanListener: OnPlanListener, hideDelete: Boolean) {
            itemView.run {
                val restringPlanId = Restring.getString(itemView.context, R.string.hippo_plan_id)
                planid.text = restringPlanId
                val restringPlanName =
                    Restring.getString(itemView.context, R.string.hippo_plan_name)

                planName.text = restringPlanName
                val restringplanType =
                    Restring.getString(itemView.context, R.string.hippo_plan_type)
                planType.text = restringplanType
                val restringupdated =
                    Restring.getString(itemView.context, R.string.hippo_updated_at)
                updated.text = restringupdated
                planidValue.text = data.planId.toString()
                planNameValue.text = data.planName.toString()
                // Hides all three actions first, because a recycled holder keeps the visibility
                // left by its previous plan.
                delete.visibility = View.GONE
                viewOnly.visibility = View.GONE
                editPlan.visibility = View.GONE
                // A type 2 plan is labelled business and offers only view-only.
                if (data.type == 2) {
                    val restringbusiness =
                        Restring.getString(itemView.context, R.string.hippo_business)
                    planTypeValue.text = restringbusiness
                    viewOnly.visibility = View.VISIBLE
                } else {
                    // Only the signed-in user's own non-business plans can be edited or deleted,
                    // and only while hideDelete is false. A plan owned by someone else shows the
                    // owner's name instead.
                    if (data.userId == HippoApplication.getInstance().getUserData().userId) {
                        val restringself = Restring.getString(itemView.context, R.string.hippo_self)
                        planTypeValue.text = restringself
                        if (!hideDelete) {
                            delete.visibility = View.VISIBLE
                            editPlan.visibility = View.VISIBLE
                        }

                    } else {
                        planTypeValue.text = data.fullName.toString()
                    }
                }
                // Listeners are attached on every bind even when their button is hidden. A GONE
                // view never receives clicks.
                viewOnly.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onPlanListener.onPlanViewOnly(adapterPosition, data)
                    }
                })
                editPlan.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onPlanListener.onPlanEditView(adapterPosition, data)
                    }
                })
                // The input pattern expects milliseconds and a literal 'Z'. The output pattern
                // uses an abbreviated month, day, year and a 12-hour clock with an AM/PM marker.
                val updatedAt =
                    DateUtils.getInstance().convertToLocal(
                        data.updatedAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM dd, yyyy, hh:mm aa"
                    )
                updatedValue.text = updatedAt
                // A tap on the whole row reports onPlanClicked. The action buttons report through
                // their own callbacks.
                relative.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onPlanListener.onPlanClicked(adapterPosition, data)

                    }

                })
                delete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onPlanListener.onDeleteClicked(adapterPosition, data)

                    }

                })
            }


        }
    }
}
