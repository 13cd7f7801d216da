package com.eltabex.utils.filelogger

import android.util.Log

/**
 * Writes a line to the log for each API request, response and failure.
 */
object Logger {
    private const val TAG = "HippoApi"

    fun apiRequest(url: String, params: String) {
        Log.i(TAG, "request $url $params")
    }

    fun apiResponse(url: String, response: String) {
        Log.i(TAG, "response $url $response")
    }

    fun apiFailed(url: String, error: String?) {
        Log.w(TAG, "failed $url $error")
    }
}
