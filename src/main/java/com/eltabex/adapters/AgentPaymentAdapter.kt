/*
 * Shows a list of payment agents in which some rows are section headers and the others are agent
 * rows that can be ticked. getItemViewType maps each agent's status to a view type.
 * onCreateViewHolder uses that type to inflate a header or agent layout, and onBindViewHolder
 * binds the matching holder. Agent rows show a name, a status label, a checked state and a profile
 * image. A tap on a row goes to AgentTickListener, and the row for the logged-in user cannot be
 * ticked.
 */
package com.eltabex.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.callback.AgentTickListener
import com.eltabex.langs.Restring
import com.eltabex.model.LoginResponse.UserData
import com.eltabex.model.payment.ActiveAgent

import com.eltabex.utils.LoadImageFile

import kotlinx.android.synthetic.main.agent_listing.view.*
import kotlinx.android.synthetic.main.agent_listing_header.view.*

import java.util.ArrayList

class AgentPaymentAdapter(
    var agents: ArrayList<ActiveAgent>?,
    listener: AgentTickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: AgentTickListener = listener
    var context: Context? = null
    /**
     * The layout is picked from the type returned by getItemViewType: type 1 gets an agent row and
     * type 2 gets a header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == 1) {
            ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.agent_listing, parent, false)
            )
        } else {
            HeaderHolder(
                LayoutInflater.from(context).inflate(R.layout.agent_listing_header, parent, false)
            )
        }
    }

    /**
     * The agents list must be set before the list is laid out.
     */
    override fun getItemCount(): Int {
        return agents!!.size
    }

    /**
     * Status 1 and any status other than the two header codes give type 1, so a status of 0 also
     * gets an agent row.
     */
    override fun getItemViewType(position: Int): Int {
        val agent = agents!![position]
        // Rows with status -101 or -100 are section headers
        return when (agent.status) {
            1 -> {
                1
            }
            -101 -> {
                2
            }
            -100 -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * The cast to HeaderHolder holds only because onCreateViewHolder creates a HeaderHolder for
     * every view type other than 1.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.bind(position, agents!![position])
        } else {
            (holder as HeaderHolder).bind(position, agents!![position])
        }
    }

    /**
     * Header rows reuse the agent's fullName as the section title.
     */
    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int, agent: ActiveAgent) {
            itemView.run {
                tvHeader.text = agent.fullName
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int, agent: ActiveAgent) {
            itemView.run {
                // TextUtils.isEmpty is true for both null and "", so an agent without a full name
                // is shown by email.
                val displayName: String? =
                    if (TextUtils.isEmpty(agent.fullName)) agent.email else agent.fullName
                agentName.text = displayName
                // Status 1 shows active or inactive depending on isChecked, and every other status
                // shows invited or revoked. For example, status 0 with isChecked true reads
                // "invited".
                when (agent.status) {
                    1 -> {
                        if (agent.isChecked) {
                            status.text = Restring.getString(this.context, R.string.hippo_active)
                        } else {
                            status.text = Restring.getString(this.context, R.string.hippo_inactive)
                        }
                    }
                    else -> {
                        if (agent.isChecked) {
                            status.text = Restring.getString(this.context, R.string.hippo_invited)
                        } else {
                            status.text = Restring.getString(this.context, R.string.hippo_revoked)
                        }
                    }
                }
                // Both colour branches are set every time because holders are recycled and would
                // otherwise keep the previous row's colour.
                status.isEnabled = agent.isChecked
                if (!agent.isChecked) {
                    agentName.setTextColor(
                        ContextCompat.getColor(
                            this.context,
                            R.color.disable_color
                        )
                    )
                } else {
                    agentName.setTextColor(
                        ContextCompat.getColor(
                            this.context,
                            R.color.text_color
                        )
                    )
                }
                radioButton.setChecked(agent.isChecked, true)
                // The radio button does not take clicks itself, so ticking goes through
                // agentCard's click listener.
                radioButton.isClickable = false
                LoadImageFile.getInstance().loadImage(
                    this.context,
                    agent.userImage,
                    R.drawable.agent_ic_profile_placeholder,
                    agentImage,
                    1
                )
                val userId: Int? = agent.userId
                val userData: UserData = HippoApplication.getInstance().getUserData()
                // This compares the agent's nullable Int userId with the logged-in user's id. An
                // agent with a null userId never matches.
                if (userId == userData.userId) {
                    agentName.text = "$displayName (You)"
                    agentCard.isEnabled = false
                    agentCard.isClickable = false
                    radioButton.visibility = View.GONE
                } else {
                    // The else branch undoes the logged-in user's disabled state, so a recycled
                    // holder does not keep it.
                    agentCard.isEnabled = true
                    agentCard.isClickable = true
                    radioButton.visibility = View.VISIBLE
                }
                agentCard.setOnClickListener {
                    // adapterPosition is read when the tap happens, so the reported position is
                    // current even if rows moved after binding.
                    listener.onAgentTick(adapterPosition, agent)
                }
            }
        }

    }
}
