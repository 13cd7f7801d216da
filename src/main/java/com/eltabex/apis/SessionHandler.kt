/*
 * Sends two session requests for the current user through RestClient. Each method fills a
 * string-keyed map with the access token, email, user id and en_user_id from HippoApplication's
 * user data, wraps it with CommonParamsObj.Builder and enqueues the call. createSession adds the
 * message, user keys, room title, start and end times and transaction id from SessionAttributes,
 * and its handlers are empty. startSession sends only the transaction id and passes the
 * GroupCallResponse or the error message to an OnStartSessionListener.
 */
package com.eltabex.apis

import android.app.Activity
import com.eltabex.HippoApplication
import com.eltabex.SessionAttributes
import com.eltabex.callback.OnStartSessionListener
import com.eltabex.model.LoginResponse.UserData
import com.eltabex.model.groupCall.GroupCallResponse
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParamsObj
import com.eltabex.retrofit.CommonResponse
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient

object SessionHandler {

    fun createSession(context: Activity, attributes: SessionAttributes) {
        val dataParams = HashMap<String, Any>()
        val currentUserData: UserData = HippoApplication.getInstance().getUserData()
        // The token is stored as its string form, while the other user fields go into the map
        // exactly as returned.
        dataParams["access_token"] = currentUserData.accessToken.toString()
        dataParams["agent_email"] = HippoApplication.getInstance().getUserData().email
        dataParams["user_id"] = HippoApplication.getInstance().getUserData().userId
        dataParams["en_user_id"] = HippoApplication.getInstance().getUserData().enUserId
        dataParams["message"] = attributes.message
        dataParams["user_unique_ids"] = attributes.userUniqueKeys
        dataParams["room_title"] = attributes.sessionTitle
        dataParams["session_end_time"] = attributes.sessionEndTime
        dataParams["session_start_time"] = attributes.sessionStartTime
        dataParams["transaction_id"] = attributes.transactionId

        // The request sends the map built by CommonParamsObj, not dataParams itself.
        val paramsObj = CommonParamsObj.Builder().addAll(dataParams).build()
        RestClient.getApiInterface().createSession(paramsObj.map)
                .enqueue(object : ResponseResolver<CommonResponse>(context, true, true) {
                    override fun failure(error: APIError?) {
                    }
                    override fun success(responseBody: CommonResponse?) {}
                })
    }

    /**
     * The map carries only the transactionId passed in, which selects whose group-call channel
     * details are fetched.
     */
    fun startSession(activity: Activity, transactionId: String, callType: Int, listener: OnStartSessionListener) {
        val dataParams = HashMap<String, Any>()
        val currentUserData: UserData = HippoApplication.getInstance().getUserData()
        dataParams["access_token"] = currentUserData.accessToken.toString()
        dataParams["agent_email"] = HippoApplication.getInstance().getUserData().email
        dataParams["user_id"] = HippoApplication.getInstance().getUserData().userId
        dataParams["en_user_id"] = HippoApplication.getInstance().getUserData().enUserId
        dataParams["transaction_id"] = transactionId
        val paramsObj = CommonParamsObj.Builder().addAll(dataParams).build()
        // Unlike createSession, this resolver is built without an activity or flags, and both
        // outcomes go to the listener.
        RestClient.getApiInterface().groupCallChannelDetails(paramsObj.map)
                .enqueue(object : ResponseResolver<GroupCallResponse>() {
                    override fun success(responseBody: GroupCallResponse?) {
                        listener.onStartListener(responseBody!!)
                    }

                    override fun failure(error: APIError?) {
                        listener.onErrorListener(error?.message!!)
                    }
                })
    }
}
