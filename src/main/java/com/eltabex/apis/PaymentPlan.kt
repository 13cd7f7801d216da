/*
 * Builds EditPaymentRequest bodies and sends them through RestClient's editPaymentLinks call,
 * which serves saving, editing and deleting alike. Save and edit build the request the same way:
 * they copy each PaymentData entry and attach the current user's access token, the plan name and
 * type 1, then pick plan_id and operation_type by whether a PlanData exists. Delete sends only the
 * token, the plan id, operation_type 2 and, when set, the configured language. Edit and delete
 * report the outcome to an OnPaymentDialogListener, while save's handlers are empty.
 */
package com.eltabex.apis

import android.app.Activity
import android.text.TextUtils
import com.eltabex.HippoApplication
import com.eltabex.HippoConfig
import com.eltabex.callback.OnPaymentDialogListener
import com.eltabex.model.LoginResponse.UserData
import com.eltabex.model.PaymentData
import com.eltabex.model.payment.EditPaymentRequest
import com.eltabex.model.payment.PlanData
import com.eltabex.model.payment.SavedPlanResponse
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient

object PaymentPlan {

    fun savePlan(data: ArrayList<PaymentData>, planData: PlanData?, planName: String) {
        // Only amount, currency, currencySymbol, description, id and title go into fresh
        // PaymentData objects. The request list is therefore separate from the caller's list, and
        // any other field keeps its PaymentData default.
        val paymentDataList = ArrayList<PaymentData>()
        for (updateData: PaymentData in data) {
            val copyData = PaymentData()
            copyData.amount = updateData.amount
            copyData.currency = updateData.currency
            copyData.currencySymbol = updateData.currencySymbol
            copyData.description = updateData.description
            copyData.id = updateData.id
            copyData.title = updateData.title
            paymentDataList.add(copyData)
        }

        val updatePlan = EditPaymentRequest()
        val currentUserData: UserData = HippoApplication.getInstance().getUserData()
        updatePlan.access_token= currentUserData.accessToken
        updatePlan.plan_name = planName
        updatePlan.payment_plans = paymentDataList
        updatePlan.type = 1
        // With a PlanData the request carries its planId and operation_type 1. With null, both
        // fields are sent as null, so the same endpoint also receives a plan that has no id.
        if (planData != null) {
            updatePlan.plan_id = planData.planId
            updatePlan.operation_type = 1
        } else {
            updatePlan.plan_id = null
            updatePlan.operation_type = null
        }

        // Fire-and-forget save; the result is not reported back
        RestClient.getApiInterface().editPaymentLinks(updatePlan)
                .enqueue(object : ResponseResolver<SavedPlanResponse>() {
                    override fun failure(error: APIError?) {
                    }
                    override fun success(responseBody: SavedPlanResponse?) {

                    }
                })
    }

    /**
     * Sends the same request as savePlan, but hands the activity and flags to ResponseResolver and
     * tells the listener the result.
     */
    fun editPlan(activity: Activity, data: ArrayList<PaymentData>, planData: PlanData?, planName: String, listener: OnPaymentDialogListener) {
        val paymentDataList = ArrayList<PaymentData>()
        for (updateData: PaymentData in data) {
            val copyData = PaymentData()
            copyData.amount = updateData.amount
            copyData.currency = updateData.currency
            copyData.currencySymbol = updateData.currencySymbol
            copyData.description = updateData.description
            copyData.id = updateData.id
            copyData.title = updateData.title
            paymentDataList.add(copyData)
        }

        val updatePlan = EditPaymentRequest()
        val currentUserData: UserData = HippoApplication.getInstance().getUserData()
        updatePlan.access_token= currentUserData.accessToken
        updatePlan.plan_name = planName
        updatePlan.payment_plans = paymentDataList
        updatePlan.type = 1
        if (planData != null) {
            updatePlan.plan_id = planData.planId
            updatePlan.operation_type = 1
        } else {
            updatePlan.plan_id = null
            updatePlan.operation_type = null
        }

        RestClient.getApiInterface().editPaymentLinks(updatePlan)
                .enqueue(object : ResponseResolver<SavedPlanResponse>(activity, true, false) {
                    override fun success(responseBody: SavedPlanResponse?) {
                        listener.onPaymentUpdate()
                    }

                    // A failed edit reaches the listener through onPlanDeleteError, the same
                    // callback deletePlan uses, with the error message or null.
                    override fun failure(error: APIError?) {
                        listener.onPlanDeleteError(error?.message)
                    }
                })
    }

    /**
     * position is never sent to the server; it is only handed back through onPlanDeleted so the
     * caller can find the removed entry.
     */
    fun deletePlan(activity: Activity, position: Int, planData: PlanData, listener: OnPaymentDialogListener) {
        val updatePlan = EditPaymentRequest()
        val currentUserData: UserData = HippoApplication.getInstance().getUserData()
        updatePlan.access_token= currentUserData.accessToken
        updatePlan.plan_id = planData.planId
        updatePlan.operation_type = 2
        // When the configured language is null or empty, lang is left unset on the request.
        if (!TextUtils.isEmpty(HippoConfig.getInstance().currentLanguage)) {
            updatePlan.lang = HippoConfig.getInstance().currentLanguage
        }
        RestClient.getApiInterface().editPaymentLinks(updatePlan)
                .enqueue(object : ResponseResolver<SavedPlanResponse>(activity, true, true) {
                    override fun success(responseBody: SavedPlanResponse?) {
                        listener.onPlanDeleted(position)
                    }
                    override fun failure(error: APIError?) {
                        listener.onPlanDeleteError(error?.message)
                    }
                })
    }
}
