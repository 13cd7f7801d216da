/*
 * Covers LoginApi against the stub server: launcher login by access token, and an auth token
 * checked through verifyAuthToken before login. Unknown tokens must be rejected without storing
 * anything, a login may skip storing the user, and the unread count call must send the stored
 * token.
 */
package com.eltabex

import com.eltabex.activities.LoginApi
import com.eltabex.callback.LoginApiCallBack
import com.eltabex.database.CommonData
import com.eltabex.model.LoginResponse.LoginResponse
import com.eltabex.model.LoginResponse.Tag
import com.eltabex.model.LoginResponse.UserData
import com.eltabex.retrofit.APIError
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoginTest : AppTest() {

    /**
     * An unknown access token arrives through onErrorMessage with the response, while an unknown
     * auth token arrives through onApiFailed with an APIError.
     */
    private class Recorder : LoginApiCallBack {
        var success: LoginResponse? = null
        var failed: APIError? = null
        var error: LoginResponse? = null
        override fun onApiSuccess(loginResponse: LoginResponse) { success = loginResponse }
        override fun onApiFailed(error: APIError?) { failed = error }
        override fun onErrorMessage(loginResponse: LoginResponse) { error = loginResponse }
    }

    /**
     * Only the token and the isAccessToken flag vary between calls.
     */
    private fun attributes(token: String, isAccessToken: Boolean) = HippoConfigAttributes(
        token, isAccessToken, "device", "key", null, false, HashMap(), "en", null)

    private fun storedUser(): UserData? = Paper.book(CommonData.name).read<UserData>("user_data")

    @Test
    fun launcherLogsInWithAccessTokenAndShowsHome() {
        launchHome()
        // The login request must be the very first server call of a launch.
        assertEquals("/api/agent/agentLogin", server.paths()[0])
        assertEquals("demo-access-token", server.lastRequest("/api/agent/agentLogin")["access_token"].asString)
        assertEquals("en", server.lastRequest("/api/agent/agentLogin")["lang"].asString)
        assertEquals("demo.agent@example.com", storedUser()!!.email)
        assertEquals(listOf("USD", "INR"), storedUser()!!.businessProperty.businessCurrency.map { it.currency })
        val tags = Paper.book(CommonData.name).read<ArrayList<Tag>>("tags")
        assertEquals(listOf("Support", "Billing"), tags!!.map { it.tagName })
    }

    @Test
    fun authTokenIsVerifiedBeforeLogin() {
        val recorder = Recorder()
        LoginApi.login(plainActivity(), attributes("demo-auth-token", false), recorder, false, true)
        waitFor { recorder.success != null }
        // Exactly two calls, in this order: the auth token is verified first, then its access
        // token is used to log in.
        assertEquals(listOf("/api/agent/verifyAuthToken", "/api/agent/agentLogin"), server.paths())
        assertEquals("demo-access-token", server.lastRequest("/api/agent/agentLogin")["access_token"].asString)
        assertEquals(11, HippoApplication.getInstance().userData.userId)

        val unknown = Recorder()
        LoginApi.login(plainActivity(), attributes("no-such-auth-token", false), unknown, false, true)
        waitFor { unknown.failed != null }
        assertEquals("Invalid auth token", unknown.failed!!.message)
    }

    @Test
    fun unknownTokenStoresNothingAndRawResponseIsNotStored() {
        val unknown = Recorder()
        LoginApi.login(plainActivity(), attributes("no-such-token", true), unknown, false, true)
        waitFor { unknown.error != null }
        assertEquals("Invalid access token", unknown.error!!.message)
        // A rejected login must leave neither the Paper book nor the application holding a user.
        assertNull(storedUser())
        assertNull(HippoApplication.getInstance().userData)

        val raw = Recorder()
        // With the last argument false the response still carries user id 11, yet no user is
        // expected in Paper.
        LoginApi.login(plainActivity(), attributes("demo-access-token", true), raw, false, false)
        waitFor { raw.success != null }
        assertEquals(11, raw.success!!.userData.userId)
        assertNull(storedUser())
    }

    @Test
    fun unreadCountSendsTheStoredToken() {
        launchHome()
        LoginApi.getAgentTotalUnreadCount()
        waitFor { server.lastRequest("/api/agent/getAgentTotalUnreadCount") != null }
        // The token is not passed to getAgentTotalUnreadCount; it comes from the stored login.
        assertEquals("demo-access-token", server.lastRequest("/api/agent/getAgentTotalUnreadCount")["access_token"].asString)
    }
}
