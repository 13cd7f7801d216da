/*
 * Reports a tick on an agent, with its list position and the ActiveAgent at that position.
 */
package com.eltabex.callback

import com.eltabex.model.payment.ActiveAgent

interface AgentTickListener {
    fun onAgentTick(position: Int, agent: ActiveAgent)
}
