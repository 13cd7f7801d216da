/*
 * Reports a payment that was sent, an update, a deleted plan's position, or a deletion error.
 */
package com.eltabex.callback

interface OnPaymentDialogListener {
    fun onPaymentSent()
    fun onPaymentUpdate()
    fun onPlanDeleted(position: Int)
    fun onPlanDeleteError(error: String?)
}
