/*
 * The agents list answer; data stays null when the server sends none.
 */
package com.eltabex.model

import com.eltabex.model.payment.ActiveAgent

class AgentsResponse(var data: ArrayList<ActiveAgent>? = null)
