/*
 * Robolectric tests for the saved payment plans screen, run against the base test's local server.
 * openPlans builds a PlansActivity and waits until its list fragment shows a given number of
 * plans. The row, fill, error and text helpers then read or edit single rows, both in the saved
 * list (recyclerView) and in the add or edit screen (recycler_view). Each test checks what the
 * user sees and then what reached the server, through server.plans() or through the result intent
 * that sentItems decodes. Two tests hold the server's lock while an activity is destroyed, so its
 * answer arrives only after the screen has gone.
 */
package com.eltabex

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.activities.PlansActivity
import com.eltabex.apis.PaymentPlan
import com.eltabex.callback.OnPaymentDialogListener
import com.eltabex.fragments.AddPlanFragment
import com.eltabex.fragments.SavedPlanFragment
import com.eltabex.model.PaymentData
import com.eltabex.model.payment.PlanData
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

class PlansTest : AppTest() {
    private lateinit var activity: PlansActivity

    private fun openPlans(count: Int) {
        // launchHome runs only before the first activity of a test; later calls reuse that session
        // and just build a new PlansActivity.
        if (!::activity.isInitialized) launchHome()
        activity = Robolectric.buildActivity(PlansActivity::class.java).setup().get()
        // With count 0 nothing is awaited, since an empty list switches straight to the add screen
        // and never shows a SavedPlanFragment.
        if (count > 0) waitFor { (shownFragment(activity) as? SavedPlanFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == count }
    }

    /**
     * Looks only inside the fragment shown right now, so after a screen switch the same id can
     * resolve to a different view.
     */
    private fun <T : View> view(id: Int): T = shownFragment(activity)!!.requireView().findViewById(id)

    private fun row(recyclerId: Int, position: Int): View {
        val recycler = view<RecyclerView>(recyclerId)
        // A RecyclerView binds holders only for rows on screen, so the row is scrolled into view
        // and then awaited before it is read.
        recycler.scrollToPosition(position)
        waitFor { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun click(view: View) {
        view.performClick()
        waitFor { true }
    }

    private fun fill(position: Int, title: String, description: String, price: String) {
        val row = row(R.id.recycler_view, position)
        row.findViewById<EditText>(R.id.item_title).setText(title)
        row.findViewById<EditText>(R.id.item_description).setText(description)
        row.findViewById<EditText>(R.id.item_price).setText(price)
    }

    /**
     * Gives null when the field shows no error, which is what assertNull checks after a valid row.
     */
    private fun error(position: Int, id: Int) = row(R.id.recycler_view, position).findViewById<EditText>(id).error?.toString()

    private fun sentItems(): List<PaymentData> {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val json = shadowOf(activity).resultIntent.getStringExtra("payment_data")
        // The anonymous TypeToken keeps the List<PaymentData> element type, which a plain class
        // literal would lose to erasure.
        return Gson().fromJson(json, object : TypeToken<List<PaymentData>>() {}.type)
    }

    @Test
    fun listShowsPlansAndAnEmptyListOpensTheAddScreen() {
        val zone = TimeZone.getDefault()
        // The updated-at column is formatted in the default time zone, so it is pinned here to
        // make the expected local time fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            openPlans(3)
            assertEquals("Saved Plans", view<Toolbar>(R.id.my_toolbar).title.toString())
            val own = row(R.id.recyclerView, 0)
            assertEquals(listOf("Plan ID", "1", "Consultation", "Self", "Updated at", "Jan 15, 2024, 03:30 PM"),
                listOf(R.id.planid, R.id.planidValue, R.id.planNameValue, R.id.planTypeValue, R.id.updated, R.id.updatedValue).map { text(own, it) })
            assertEquals(View.VISIBLE, own.findViewById<View>(R.id.delete).visibility)
            assertEquals("Second Agent", text(row(R.id.recyclerView, 1), R.id.planTypeValue))
            assertEquals(View.GONE, row(R.id.recyclerView, 1).findViewById<View>(R.id.delete).visibility)
            assertEquals("Business", text(row(R.id.recyclerView, 2), R.id.planTypeValue))
            assertEquals(View.VISIBLE, row(R.id.recyclerView, 2).findViewById<View>(R.id.viewOnly).visibility)
        } finally {
            // Restored in finally so a failed assertion cannot leave the zone changed for later
            // tests.
            TimeZone.setDefault(zone)
        }
        // The user leaves before the list's answer comes (the server answers once unlocked).
        val list = synchronized(server) {
            val leaving = Robolectric.buildActivity(PlansActivity::class.java).setup()
            (shownFragment(leaving.get()) as SavedPlanFragment).also { leaving.pause().stop().destroy() }
        }
        // The fragment still receives the late answer and fills its adapter with all three plans.
        waitFor { list.adapter.itemCount == 3 }

        // plans() is the store's live array, so removing from it empties what the next list
        // request returns.
        while (server.plans().size() > 0) server.plans().remove(0)
        openPlans(0)
        waitFor { shownFragment(activity) is AddPlanFragment }
        assertTrue((shownFragment(activity) as AddPlanFragment).addPlan)
    }

    @Test
    fun addedRowsAreCheckedThenSavedAndSent() {
        openPlans(3)
        shadowOf(activity).clickMenuItem(R.id.add_plan)
        waitFor { shownFragment(activity) is AddPlanFragment }
        // The add button checks the first row before adding one; an empty row only raises a toast.
        click(view(R.id.add_option_view))
        assertEquals("Please fill in the fields above first", ShadowToast.getTextOfLatestToast())
        fill(0, "Setup", "Account setup", "abc")
        click(view(R.id.add_option_view))
        assertEquals("Invalid price", error(0, R.id.item_price))
        // A non-numeric price sets the field error and adds no row.
        assertEquals(1, view<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        fill(0, "Setup", "Account setup", "12.5")
        click(view(R.id.add_option_view))
        assertEquals(2, view<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // Submit checks the plan title first; row fields are checked only once the title is set.
        click(view(R.id.buttonSubmit))
        assertEquals("This field can't be empty", view<EditText>(R.id.plan_title).error.toString())
        view<EditText>(R.id.plan_title).setText("Starter")
        click(view(R.id.buttonSubmit))
        assertEquals("This field can't be empty", error(1, R.id.item_title))
        fill(1, "Support", "First month", "0.001")
        click(view(R.id.buttonSubmit))
        // Row 0 with price 12.5 passes, while row 1 with 0.001 is rejected, so the rows are
        // validated one by one.
        assertNull(error(0, R.id.item_price))
        assertEquals("Invalid price", error(1, R.id.item_price))
        fill(1, "Support", "First month", "3")
        // Spinner index 1 is the currency that comes out as INR in the sent items below.
        row(R.id.recycler_view, 1).findViewById<Spinner>(R.id.item_currency).setSelection(1)
        view<MaterialCheckBox>(R.id.save_plan).isChecked = true
        click(view(R.id.buttonSubmit))

        assertTrue(activity.isFinishing)
        // Amounts come back as doubles, so the price typed as "3" is sent as 3.0.
        assertEquals(listOf("Setup 12.5 USD", "Support 3.0 INR"), sentItems().map { "${it.title} ${it.amount} ${it.currency}" })
        // The save reaches the server after the activity is already finishing, so the count is
        // awaited; the new plan is appended after the three seeded ones, at index 3.
        waitFor { server.plans().size() == 4 }
        val saved = server.plans()[3].asJsonObject
        assertEquals("Starter", saved["plan_name"].asString)
        assertEquals(11, saved["user_id"].asInt)
        assertEquals(2, saved["payment_plans"].asJsonArray.size())
    }

    @Test
    fun editingUpdatesThePlanAndViewOnlyIsReadOnly() {
        openPlans(3)
        click(row(R.id.recyclerView, 0).findViewById(R.id.editPlan))
        waitFor { shownFragment(activity) is AddPlanFragment }
        assertEquals("Update plan", view<TextView>(R.id.buttonSubmit).text.toString())
        // The stored amount is shown with two decimals.
        assertEquals("45.50", text(row(R.id.recycler_view, 1), R.id.item_price))
        view<EditText>(R.id.plan_title).setText("Long consultation")
        fill(0, "Initial consultation", "30 minute call", "30")
        click(view(R.id.buttonSubmit))
        // An update changes the plan in place, so the list returns with the same three plans.
        waitFor { (shownFragment(activity) as? SavedPlanFragment)?.adapter?.itemCount == 3 }
        val plan = server.plans()[0].asJsonObject
        assertEquals("Long consultation", plan["plan_name"].asString)
        // A delta of 0.0 demands exactly 30.
        assertEquals(30.0, plan["payment_plans"].asJsonArray[0].asJsonObject["amount"].asDouble, 0.0)
        assertEquals("Long consultation", text(row(R.id.recyclerView, 0), R.id.planNameValue))

        // Row 2 is the plan whose viewOnly button the first test found visible.
        click(row(R.id.recyclerView, 2).findViewById(R.id.viewOnly))
        waitFor { shownFragment(activity) is AddPlanFragment }
        assertEquals(View.GONE, view<View>(R.id.buttonSubmit).visibility)
        assertEquals(View.GONE, view<View>(R.id.add_option_view).visibility)
        assertFalse(row(R.id.recycler_view, 0).findViewById<EditText>(R.id.item_title).isEnabled)
        assertEquals(View.GONE, row(R.id.recycler_view, 0).findViewById<View>(R.id.item_remove).visibility)
    }

    @Test
    fun deleteAsksFirstAndDeletingTheLastPlanClosesTheScreen() {
        openPlans(3)
        var deleted = -1
        var deleteError: String? = null
        val listener = object : OnPaymentDialogListener {
            override fun onPaymentSent() {}
            override fun onPaymentUpdate() {}
            override fun onPlanDeleted(position: Int) { deleted = position }
            override fun onPlanDeleteError(error: String?) { deleteError = error }
        }
        // The listener gets back the list position passed here (1), not the plan id (2).
        PaymentPlan.deletePlan(activity, 1, PlanData(planId = 2), listener)
        waitFor { deleted == 1 }
        // Plan 2 was already removed, so the server answers with the error message "Plan not
        // found".
        PaymentPlan.deletePlan(activity, 1, PlanData(planId = 2), listener)
        waitFor { deleteError == "Plan not found" }

        // The user leaves while a delete is in flight.
        val leaving = Robolectric.buildActivity(PlansActivity::class.java).setup()
        // One of the three plans was deleted above, so the new list holds two.
        waitFor { (shownFragment(leaving.get()) as? SavedPlanFragment)?.adapter?.itemCount == 2 }
        val list = shownFragment(leaving.get()) as SavedPlanFragment
        // Holding the server's monitor keeps the delete unanswered until the activity has been
        // destroyed.
        synchronized(server) {
            list.deletePlan(1, list.plansList[1])
            leaving.pause().stop().destroy()
        }
        // The fragment still drops the row from plansList once the late answer arrives.
        waitFor { list.plansList.size == 1 }
        openPlans(1)
        click(row(R.id.recyclerView, 0).findViewById(R.id.delete))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The delete button only opens the confirm dialog; the server still holds its single plan.
        assertEquals(1, server.plans().size())
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        // Deleting the last plan closes the screen.
        waitFor { activity.isFinishing }
        assertEquals(0, server.plans().size())
    }

    @Test
    fun tappingAPlanSendsItsItems() {
        openPlans(3)
        click(row(R.id.recyclerView, 1).findViewById(R.id.relative))
        waitFor { shownFragment(activity) is AddPlanFragment }
        // Tapping a row opens its items with prices shown to two decimals.
        assertEquals("500.00", text(row(R.id.recycler_view, 0), R.id.item_price))
        click(view(R.id.buttonSubmit))
        assertEquals(listOf("Follow-up session 15 minute check-in 500.0 INR ₹"),
            sentItems().map { "${it.title} ${it.description} ${it.amount} ${it.currency} ${it.currencySymbol}" })

        // Every row removed: submit tells so and sends nothing.
        openPlans(3)
        click(row(R.id.recyclerView, 1).findViewById(R.id.relative))
        waitFor { shownFragment(activity) is AddPlanFragment }
        // Removes the only item row, leaving nothing to send.
        click(row(R.id.recycler_view, 0).findViewById(R.id.item_remove))
        click(view(R.id.buttonSubmit))
        assertEquals("This field can't be empty", ShadowToast.getTextOfLatestToast())
        // With no rows left, submit raises the toast and the screen stays open.
        assertFalse(activity.isFinishing)
    }
}
