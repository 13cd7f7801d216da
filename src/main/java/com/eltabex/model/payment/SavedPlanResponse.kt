/*
 * The answer to both payment-link calls; data is null when the server sends no list.
 */
package com.eltabex.model.payment

class SavedPlanResponse(var data: ArrayList<PlanData>? = null)
