/*
 * Receives a login's outcome: success, a failed call whose APIError may be null, or an answer
 * carrying a server message.
 */
package com.eltabex.callback

import com.eltabex.model.LoginResponse.LoginResponse
import com.eltabex.retrofit.APIError

interface LoginApiCallBack {
    fun onApiSuccess(loginResponse: LoginResponse)
    fun onApiFailed(error: APIError?)
    fun onErrorMessage(loginResponse: LoginResponse)
}
