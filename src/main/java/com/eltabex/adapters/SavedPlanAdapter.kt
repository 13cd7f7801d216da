/*
 * Shows saved payment plans. The three actions offered on each row depend on who owns the plan.
 * setData replaces the whole list and rebinds every row. Each ViewHolder receives the
 * OnPlanListener and the hideDelete flag from onBindViewHolder and routes taps on the row,
 * view-only, edit and delete controls to that listener with the row's current position.
 */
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
 * When hideDelete is true, both the delete and the edit buttons are hidden, even on the user's own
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
     * Only the list reference is kept, so later changes to the caller's list show up after the
     * next notify.
     */
    fun setData(arrayList: ArrayList<PlanData>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedPlanAdapter.ViewHolder {
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_saved_plan, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: SavedPlanAdapter.ViewHolder, position: Int) {
        holder.bind(arrayList[position], onPlanListener, hideDelete)
    }

    /**
     * The holder is a static nested class, so the listener and flag are passed into each bind
     * instead of being read from the adapter.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: PlanData, onPlanListener: OnPlanListener, hideDelete: Boolean) {
            itemView.run {
                planid.text = Restring.getString(itemView.context, R.string.hippo_plan_id)
                planName.text = Restring.getString(itemView.context, R.string.hippo_plan_name)
                planType.text = Restring.getString(itemView.context, R.string.hippo_plan_type)
                updated.text = Restring.getString(itemView.context, R.string.hippo_updated_at)
                planidValue.text = data.planId.toString()
                planNameValue.text = data.planName.toString()
                // All three action buttons are hidden first because the holder may be recycled
                // from a row that showed them.
                delete.visibility = View.GONE
                viewOnly.visibility = View.GONE
                editPlan.visibility = View.GONE
                // Type 2 plans are labelled business and only get the view-only button. Any other
                // type is treated as a personal plan.
                if (data.type == 2) {
                    planTypeValue.text = Restring.getString(itemView.context, R.string.hippo_business)
                    viewOnly.visibility = View.VISIBLE
                } else {
                    // A personal plan owned by the logged-in user is labelled self. For example,
                    // type 1 with a matching userId and hideDelete false shows both delete and
                    // edit. A plan owned by someone else shows the owner's full name and no
                    // actions.
                    if (data.userId == HippoApplication.getInstance().getUserData().userId) {
                        planTypeValue.text = Restring.getString(itemView.context, R.string.hippo_self)
                        if (!hideDelete) {
                            delete.visibility = View.VISIBLE
                            editPlan.visibility = View.VISIBLE
                        }

                    } else {
                        planTypeValue.text = data.fullName.toString()
                    }
                }
                // Listeners are set again on every bind, replacing the ones from the row this
                // holder showed before.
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
                // The stored timestamp is passed with its input pattern, which treats Z as a
                // literal, and the display pattern to DateUtils.
                val updatedAt =
                    DateUtils.getInstance().convertToLocal(
                        data.updatedAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "MMM dd, yyyy, hh:mm aa"
                    )
                updatedValue.text = updatedAt
                // A tap anywhere on the row body reports onPlanClicked, which is separate from the
                // view-only and edit buttons.
                relative.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onPlanListener.onPlanClicked(adapterPosition, data)

                    }

                })
                delete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // adapterPosition is read at click time, so the position matches the row's
                        // current place in the list.
                        onPlanListener.onDeleteClicked(adapterPosition, data)

                    }

                })
            }


        }
    }
}
