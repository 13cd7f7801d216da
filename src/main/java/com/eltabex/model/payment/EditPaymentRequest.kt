package com.eltabex.model.payment

import com.eltabex.model.PaymentData

/**
 * operation_type: none creates a plan, 1 updates plan_id, 2 deletes it.
 */
class EditPaymentRequest(
    var access_token: String? = null,
    var plan_name: String? = null,
    var payment_plans: ArrayList<PaymentData>? = null,
    var type: Int? = null,
    var plan_id: Int? = null,
    var operation_type: Int? = null,
    var lang: String? = null
)
