package com.eltabex.model.groupCall

import com.google.gson.annotations.SerializedName

/**
 * A call session's channel details.
 */
class GroupCallResponse(
    @SerializedName("transaction_id") var transactionId: String? = null,
    @SerializedName("room_title") var roomTitle: String? = null,
    @SerializedName("session_start_time") var sessionStartTime: String? = null,
    @SerializedName("session_end_time") var sessionEndTime: String? = null,
    @SerializedName("user_unique_ids") var userUniqueIds: ArrayList<String>? = null,
    var message: String? = null
)
