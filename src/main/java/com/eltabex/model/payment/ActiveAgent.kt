package com.eltabex.model.payment

import com.google.gson.annotations.SerializedName

/**
 * An agent of the business as the agents list shows it; status -100 and -101 mark header rows
 * whose title is fullName.
 */
class ActiveAgent(
    var status: Int = 0,
    @SerializedName("full_name") var fullName: String? = null,
    var email: String? = null,
    var isChecked: Boolean = false,
    @SerializedName("user_image") var userImage: String? = null,
    @SerializedName("user_id") var userId: Int? = null
)
