/*
 * A saved plan as the server lists it, with snake_case keys renamed by Gson. plans starts empty,
 * and PlansActivity passes a plan to the add screen as this class's JSON.
 */
package com.eltabex.model.payment

import com.eltabex.model.PaymentData
import com.google.gson.annotations.SerializedName

class PlanData(
    @SerializedName("plan_id") var planId: Int? = null,
    @SerializedName("plan_name") var planName: String? = null,
    @SerializedName("payment_plans") var plans: ArrayList<PaymentData> = ArrayList(),
    var type: Int? = null,
    @SerializedName("user_id") var userId: Int? = null,
    @SerializedName("full_name") var fullName: String? = null,
    @SerializedName("updated_at") var updatedAt: String? = null
)
