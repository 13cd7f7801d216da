/*
 * Carries an access token, plan id and integer type list; lang defaults to null when omitted.
 */
package com.eltabex.model.payment

data class GetPaymentLinks(
    var access_token: String,
    var plan_id: Int,
    var type_array:ArrayList<Int>,
    val lang: String? = null
)
