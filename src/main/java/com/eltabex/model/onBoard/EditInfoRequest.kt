/*
 * Immutable holder pairing an access token and user id with a custom-field list and language.
 */
package com.eltabex.model.onBoard

data class EditInfoRequest(
    val access_token: String,
    val en_user_id: String,
    val custom_fields: ArrayList<CustomField>,
    val lang: String
)
