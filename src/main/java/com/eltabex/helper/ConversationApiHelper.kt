/*
 * Runs asynchronous agent calls that are authenticated by the stored user's access token, and
 * keeps their results locally. The online status goes into the held user data and onto the bus,
 * and the agent list goes into Paper. Both calls ignore failures, so the previously stored values
 * stay. A logged-in user must exist, because tokenParams reads userData from HippoApplication.
 */
package com.eltabex.helper

import com.eltabex.HippoApplication
import com.eltabex.database.CommonData
import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FragmentEvent
import com.eltabex.model.AgentsResponse
import com.eltabex.model.LoginResponse.LoginResponse
import com.eltabex.model.payment.ActiveAgent
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import io.paperdb.Paper

class ConversationApiHelper {

    /**
     * Reads the signed-in agent's data from the server; its online status replaces the stored one
     * and is posted as FragmentEvent(1, 1, isAvailable).
     */
    fun getAgentData() {
        RestClient.getApiInterface().getAgentInfo(tokenParams()).enqueue(object : ResponseResolver<LoginResponse>() {
            override fun success(response: LoginResponse) {
                // An answer without user data or status stops here, leaving the stored status as
                // it was and posting nothing.
                val onlineStatus = response.userData?.onlineStatus ?: return
                // This writes into the object HippoApplication holds, so later getUserData calls
                // see the new value; nothing here writes it to Paper.
                HippoApplication.getInstance().userData.onlineStatus = onlineStatus
                // "AVAILABLE" posts true; any other status string posts false.
                BusProvider.getInstance().post(FragmentEvent(1, 1, onlineStatus == "AVAILABLE"))
            }

            override fun failure(error: APIError) {}
        })
    }

    /**
     * Keeps the business's agents in Paper under "agents".
     */
    fun apiGetAgents() {
        RestClient.getApiInterface().getAllAgents(tokenParams()).enqueue(object : ResponseResolver<AgentsResponse>() {
            override fun success(response: AgentsResponse) {
                // A null list is stored as empty, so after any success readers of "agents" find a
                // list.
                Paper.book(CommonData.name).write("agents", response.data ?: ArrayList<ActiveAgent>())
            }

            override fun failure(error: APIError) {}
        })
    }

    /**
     * Every call here sends access_token as its only parameter.
     */
    private fun tokenParams() = CommonParams.Builder()
            .add("access_token", HippoApplication.getInstance().userData.accessToken)
            .build().map
}
