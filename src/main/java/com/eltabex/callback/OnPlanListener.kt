/*
 * Reports actions on a listed saved plan, each with its position and PlanData: delete, edit, view
 * only, or a plain click.
 */
package com.eltabex.callback

import com.eltabex.model.payment.PlanData

interface OnPlanListener {
    fun onDeleteClicked(pos: Int, planData: PlanData)
    fun onPlanEditView(pos: Int, planData: PlanData)
    fun onPlanViewOnly(pos: Int, planData: PlanData)
    fun onPlanClicked(pos: Int, planData: PlanData)
}
