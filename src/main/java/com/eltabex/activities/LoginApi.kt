/*
 * Logs the user in through the REST client in one or two asynchronous steps. When the config
 * reports an access token, login sends it straight to the login endpoint. Otherwise loginAuthToken
 * first exchanges the auth token at the verify endpoint and passes the returned access token to
 * the same login call. Both paths build the same device parameters, and loginApiHit is the single
 * handler of the login response. Results reach the caller only through LoginApiCallBack, since
 * none of the methods return them.
 */
package com.eltabex.activities

import android.app.Activity
import android.content.pm.PackageManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.eltabex.HippoApplication
import com.eltabex.HippoConfigAttributes
import com.eltabex.callback.LoginApiCallBack
import com.eltabex.database.CommonData
import com.eltabex.datastructure.ApiResponseFlags
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.model.LoginResponse.LoginResponse
import com.eltabex.model.user_details.DeviceDetails
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.Log
import com.eltabex.utils.UniqueIMEIID

import io.paperdb.Paper

import org.json.JSONObject

/**
 * Holds no state between calls, so each login builds its own parameter set from the config passed
 * in.
 */
object LoginApi : FuguAppConstant {


    /**
     * Runs the two-request path: verifyAuthToken first, then loginApiHit with the access token
     * from that response. A failure in the first request goes straight to onApiFailed, and the
     * login request is never sent.
     */
    fun loginAuthToken(context: Activity, configAttributes: HippoConfigAttributes,
                       loginApicallBack: LoginApiCallBack, showLoader: Boolean, parseData: Boolean) {
        val gson = GsonBuilder().create()
        var jsonObjectDeviceDetails: JsonObject? = null
        // If the version lookup throws, jsonObjectDeviceDetails stays null and is still added to
        // the builder below.
        try {
            jsonObjectDeviceDetails = gson.toJsonTree(DeviceDetails(getAppVersion(context)).deviceDetails).asJsonObject
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val commonParams = CommonParams.Builder()
                .add("auth_token", configAttributes.authToken)
                .add("device_type", "1")
                .add("device_token", configAttributes.deviceToken)
                .add("app_version_code", 256)
                .add("device_id", UniqueIMEIID.getUniqueIMEIId(context))
                .add("device_details", jsonObjectDeviceDetails)
                .add("source", "2")
                .add("ignore_agent_status", 1)

        // app_type is sent only for whitelabel configs, both here and in the follow-up login
        // request.
        if (configAttributes.isWhitelabel) {
            commonParams.add("app_type", configAttributes.appType)
        }
        val commonParam = commonParams.build()
        RestClient.getApiInterface().verifyAuthToken(commonParam.map)
                .enqueue(object : ResponseResolver<LoginResponse>(context, showLoader, true) {
                    // Rebuilds the device parameters rather than reusing the verify request,
                    // because the login request swaps auth_token for the access_token taken from
                    // loginResponse.userData.
                    override fun success(loginResponse: LoginResponse) {
                        // Exchange the auth token for an access token and log in with it
                        val commonParams = CommonParams.Builder()
                                .add("access_token", loginResponse.userData!!.accessToken)
                                .add("device_type", "1")
                                .add("device_token", configAttributes.deviceToken)
                                .add("app_version_code", 256)
                                .add("device_id", UniqueIMEIID.getUniqueIMEIId(context))
                                .add("device_details", jsonObjectDeviceDetails)
                                .add("source", "2")
                                .add("ignore_agent_status", 1)

                        if (configAttributes.isWhitelabel) {
                            commonParams.add("app_type", configAttributes.appType)
                        }
                        // fetch_business_lang is sent on the login request only, not on the
                        // verification request above.
                        commonParams.add("fetch_business_lang", 1)

                        // custom_attributes is sent only when the map is non-null and has entries,
                        // and it is wrapped in a JSONObject. The direct-login path in login never
                        // sends it.
                        if (configAttributes.customAttributes != null && !configAttributes.customAttributes.isEmpty()) {
                            commonParams.add("custom_attributes", JSONObject(configAttributes.customAttributes))
                        }

                        // Uses the two-argument build with configAttributes.lang, while the
                        // verification request uses the plain build().
                        val commonParam = commonParams.build(true, configAttributes.lang)
                        loginApiHit(commonParam, context, loginApicallBack, showLoader, parseData)

                    }

                    override fun failure(error: APIError?) {
                        loginApicallBack.onApiFailed(error)
                    }
                })


    }

    fun login(context: Activity, configAttributes: HippoConfigAttributes,
              loginApicallBack: LoginApiCallBack, showLoader: Boolean, parseData: Boolean) {
        // With an access token the verification round trip is skipped and a single login request
        // is made.
        if (configAttributes.hasAccessToken()) {
            val gson = GsonBuilder().create()
            var jsonObjectDeviceDetails: JsonObject? = null
            try {
                jsonObjectDeviceDetails = gson.toJsonTree(DeviceDetails(getAppVersion(context)).deviceDetails).asJsonObject
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            val commonParams = CommonParams.Builder()
                    .add("access_token", configAttributes.authToken)
                    .add("device_type", "1")
                    .add("device_token", configAttributes.deviceToken)
                    .add("app_version_code", 256)
                    .add("device_id", UniqueIMEIID.getUniqueIMEIId(context))
                    .add("device_details", jsonObjectDeviceDetails)
                    .add("source", "2")
                    .add("ignore_agent_status", 1)

            if (configAttributes.isWhitelabel) {
                commonParams.add("app_type", configAttributes.appType)
            }
            commonParams.add("fetch_business_lang", 1)
            val commonParam = commonParams.build(true, configAttributes.lang)
            loginApiHit(commonParam, context, loginApicallBack, showLoader, parseData)
        } else {
            loginAuthToken(context, configAttributes, loginApicallBack, showLoader, parseData)
        }

    }

    private fun loginApiHit(commonParam: CommonParams, context: Activity, loginApicallBack: LoginApiCallBack, showLoader: Boolean, parseData: Boolean) {
        RestClient.getApiInterface().login(commonParam.map)
                .enqueue(object : ResponseResolver<LoginResponse>(context, showLoader, true) {
                    override fun success(loginResponse: LoginResponse) {
                        // With parseData false, the raw response is handed back and stored user
                        // data is left untouched.
                        if (!parseData) {
                            loginApicallBack.onApiSuccess(loginResponse)
                        } else {


                        // Clearing happens before the status check, so a LOGIN_ERROR response or
                        // an unmatched status still leaves the previous user data cleared.
                        HippoApplication.getInstance().clearUserData()
                        try {
                            // If statusCode matches neither flag, no callback method is called at
                            // all.
                            when {
                                // Stored data is replaced before onApiSuccess runs, so the
                                // callback can read the new user_data and tags from the same Paper
                                // book. latest_version is dropped so that it is not read back from
                                // the previous session.
                                ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == loginResponse.statusCode -> {
                                    Paper.book(CommonData.name).delete("user_data")
                                    Paper.book(CommonData.name).write("user_data", loginResponse.userData)
                                    Paper.book(CommonData.name).write("tags", loginResponse.userData!!.tags)
                                    Paper.book(CommonData.name).delete("latest_version")
                                    loginApicallBack.onApiSuccess(loginResponse)
                                }
                                // A login error arrives as a successful HTTP response carrying the
                                // error flag, so it is reported through onErrorMessage rather than
                                // onApiFailed.
                                ApiResponseFlags.LOGIN_ERROR.getOrdinal() == loginResponse.statusCode -> {
                                    Log.e("Error", "Something went wrong")
                                    loginApicallBack.onErrorMessage(loginResponse)
                                }
                            }

                        } catch (e: Exception) {
                            // An exception thrown before a callback runs, such as during a Paper
                            // write, is only printed, and the caller is not notified.
                            e.printStackTrace()
                        }
                        }

                    }

                    override fun failure(error: APIError?) {
                        loginApicallBack.onApiFailed(error)
                    }
                })
    }

    private fun agentLoginInfo(context: Activity, configAttributes: HippoConfigAttributes, loginApicallBack: LoginApiCallBack, showLoader: Boolean, parseData: Boolean) {
    }

    /**
     * Returns the fixed value 256 on every call, the same number the requests send as
     * app_version_code.
     */
    fun getAppVersion(context: Activity): Int {
        return try {
            256
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Requires HippoApplication to already hold userData, which loginApiHit stores on
     * ACTION_COMPLETE. The !! throws before any request is sent if none is stored.
     */
    fun getAgentTotalUnreadCount() {
        val commonParams = CommonParams.Builder()
                .add("access_token", HippoApplication.getInstance().userData!!.accessToken)
                .build()
        RestClient.getApiInterface().getAgentTotalUnreadCount(commonParams.map)
                .enqueue(object : ResponseResolver<Any>() {
                    override fun success(response: Any) {
                    }

                    override fun failure(error: APIError?) {
                    }
                })

    }
}
