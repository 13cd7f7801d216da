/*
 * Receives a started session's channel details, or an error message instead.
 */
package com.eltabex.callback

import com.eltabex.model.groupCall.GroupCallResponse

interface OnStartSessionListener {
    fun onStartListener(response: GroupCallResponse)
    fun onErrorListener(message: String)
}
