/*
 * The body of the language data request; Gson uses the property names as the JSON keys.
 */
package com.eltabex.model.lang

data class LangRequest(
    var access_token: String?,
    var app_key: String?,
    var device_type: Int,
    var lang: String
)
