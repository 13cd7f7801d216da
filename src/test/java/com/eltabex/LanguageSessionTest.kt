/*
 * Checks language fetching and sessions against the stub server after login. A fetched language
 * becomes current and is saved on the agent, while a fetch that fails leaves everything as it was.
 * A created session's details come back through startSession's listener, and an unknown
 * transaction id reaches the error callback.
 */
package com.eltabex

import com.eltabex.apis.SessionHandler
import com.eltabex.callback.OnStartSessionListener
import com.eltabex.langs.FetchLanguageData
import com.eltabex.langs.Restring
import com.eltabex.model.groupCall.GroupCallResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LanguageSessionTest : AppTest() {

    /**
     * Keeps what each callback received, so the test can wait on whichever fires.
     */
    private class Recorder : OnStartSessionListener {
        var started: GroupCallResponse? = null
        var error: String? = null
        override fun onStartListener(response: GroupCallResponse) { started = response }
        override fun onErrorListener(message: String) { error = message }
    }

    /**
     * Reads strings through Restring, which gives the fetched translation where one exists.
     */
    private fun text(id: Int) = Restring.getString(HippoApplication.getInstance(), id)

    private fun lang() = server.agent("demo-access-token")["lang_code"].asString

    @Test
    fun fetchedLanguageBecomesCurrentAndAFailedFetchKeepsIt() {
        launchHome()
        FetchLanguageData.fetchLanguage("fr")
        // The agent's lang_code on the server changes only when the app saves the fetched
        // language.
        waitFor { lang() == "fr" }
        assertEquals("fr", HippoConfig.getInstance().currentLanguage)
        assertEquals("Assistance", text(R.string.support))
        assertEquals("Active", text(R.string.hippo_active)) // not sent: the app's own

        FetchLanguageData.fetchLanguage("xx")
        waitFor { server.lastRequest("/api/business/getLanguageData")["lang"].asString == "xx" }
        // This wait checks only the clock, idling the main looper for half a second so a late
        // answer to the xx fetch would have been handled.
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        assertEquals("fr", HippoConfig.getInstance().currentLanguage)
        assertEquals("Assistance", text(R.string.support))
        assertEquals("fr", lang())
        // Only the fr fetch saved the language; the failed xx fetch must send no second editInfo.
        assertEquals(1, server.paths().count { it == "/api/agent/editInfo" })
    }

    @Test
    fun startedSessionHandsItsDetailsToTheListener() {
        val activity = launchHome().requireActivity()
        val attributes = SessionAttributes("Please join", arrayListOf("u-1", "u-2"), "Weekly review",
            "2024-05-01 10:00", "2024-05-01 11:00", "txn-42")
        SessionHandler.createSession(activity, attributes)
        // Waits until the session exists on the server and no dialog is still showing.
        waitFor { server.session("txn-42") != null && ShadowDialog.getLatestDialog()?.isShowing != true }

        val recorder = Recorder()
        SessionHandler.startSession(activity, "txn-42", 1, recorder)
        waitFor { recorder.started != null }
        val session = recorder.started!!
        assertEquals("txn-42", session.transactionId)
        assertEquals("Weekly review", session.roomTitle)
        assertEquals("2024-05-01 10:00", session.sessionStartTime)
        assertEquals("2024-05-01 11:00", session.sessionEndTime)
        assertEquals(listOf("u-1", "u-2"), session.userUniqueIds)
        assertEquals("Please join", session.message)

        val unknown = Recorder()
        SessionHandler.startSession(activity, "no-such-txn", 1, unknown)
        waitFor { unknown.error != null }
        assertEquals("No session found for this transaction id", unknown.error)
        assertNull(unknown.started)
    }
}
