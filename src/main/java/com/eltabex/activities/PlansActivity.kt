package com.eltabex.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.eltabex.fragments.AddPlanFragment
import com.eltabex.fragments.SavedPlanFragment
import com.eltabex.model.PaymentData
import com.eltabex.model.payment.PlanData
import com.google.gson.Gson

/**
 * Saved payment plans: the list, and the screen that adds, edits, shows or sends a plan. The
 * items sent go back to the starting activity as JSON in "payment_data".
 */
class PlansActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showFragment(SavedPlanFragment(), Bundle(), false)
        }
    }

    fun setToolbar(toolbar: Toolbar, title: String) {
        toolbar.title = title
        // The action bar's own title stays; the activity's is handed to it only while unset.
        supportActionBar?.title = title
    }

    /**
     * Type 1 comes from an empty list, which the add screen then replaces; otherwise going back
     * returns to the list.
     */
    fun openAddPlanFragment(type: Int) {
        val args = Bundle()
        args.putBoolean("add_plan", true)
        showFragment(AddPlanFragment(), args, type != 1)
    }

    fun editPlanFragment(planData: PlanData, viewOnly: Boolean) {
        val args = Bundle()
        args.putString("data", Gson().toJson(planData))
        args.putBoolean("edit_plan", true)
        args.putBoolean("is_editable", viewOnly)
        showFragment(AddPlanFragment(), args, true)
    }

    fun sendPayment(planData: PlanData) {
        val args = Bundle()
        args.putString("data", Gson().toJson(planData))
        args.putBoolean("send_plan", true)
        showFragment(AddPlanFragment(), args, true)
    }

    fun sendPaymentRequest(data: ArrayList<PaymentData>) {
        setResult(RESULT_OK, Intent().putExtra("payment_data", Gson().toJson(data)))
        finish()
    }

    /**
     * Back to the list, which loads the plans again as its view is made anew.
     */
    fun onPaymentUpdate() {
        supportFragmentManager.popBackStack()
    }

    private fun showFragment(fragment: Fragment, args: Bundle, addToBackStack: Boolean) {
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
