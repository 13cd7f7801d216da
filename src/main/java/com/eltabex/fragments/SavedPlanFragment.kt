/*
 * Shows the user's saved payment plans in a list and lets the user add, edit, view, send or delete
 * one. Once the view exists it asks the server for the plans, gives the answer to the adapter and,
 * if the list is empty, has the hosting PlansActivity open the add-plan screen. The adapter
 * reports row actions through the OnPlanListener methods, which pass the chosen PlanData to the
 * activity or, for a delete, post a delete request and drop the row. The activity reference is set
 * in onActivityCreated, and calls on it use null checks or safe calls.
 */
package com.eltabex.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.eltabex.HippoApplication
import com.eltabex.HippoConfig
import com.eltabex.R
import com.eltabex.activities.PlansActivity
import com.eltabex.adapters.SavedPlanAdapter
import com.eltabex.callback.OnPlanListener
import com.eltabex.langs.Restring
import com.eltabex.model.payment.EditPaymentRequest
import com.eltabex.model.payment.GetPaymentLinks
import com.eltabex.model.payment.PlanData
import com.eltabex.model.payment.SavedPlanResponse
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.RestClient
import com.eltabex.retrofit.ResponseResolver

class SavedPlanFragment : BaseFragment(), OnPlanListener {
    /**
     * Set only in the fetch callback; deletePlan removes entries from it using the position the
     * adapter reported.
     */
    lateinit var plansList: ArrayList<PlanData>
    lateinit var adapter: SavedPlanAdapter
    var plansActivity: PlansActivity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_saved_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSavedCard()
        // getSavedCard only enqueues the request, so its answer comes after this method returns,
        // by which time the adapter is set.
        adapter = SavedPlanAdapter(this, false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // In any other host activity plansActivity stays null, so the toolbar, menu and row
        // actions below do nothing.
        if (activity is PlansActivity) {
            plansActivity = activity as PlansActivity?
        }
        // The toolbar becomes the action bar before setHasOptionsMenu, so menu_add_plan is
        // inflated into it.
        plansActivity?.setSupportActionBar(requireView().findViewById(R.id.my_toolbar))
        setHasOptionsMenu(true)
        val msg = Restring.getString(plansActivity, R.string.saved_plan)
        plansActivity?.setToolbar(requireView().findViewById(R.id.my_toolbar), msg)
        requireView().findViewById<Toolbar>(R.id.my_toolbar).setNavigationIcon(R.drawable.hippo_ic_arrow_back)
        requireView().findViewById<Toolbar>(R.id.my_toolbar).setNavigationOnClickListener {
            plansActivity?.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.noCardAvailale).setText(Restring.getString(plansActivity, R.string.no_plan_available))
        // Tapping the empty-state text opens the add-plan screen with the same argument as the
        // menu item.
        requireView().findViewById<TextView>(R.id.noCardAvailale).setOnClickListener {
            plansActivity?.openAddPlanFragment(2)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_add_plan, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return if (item.itemId == R.id.add_plan) {
            plansActivity?.openAddPlanFragment(2)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    /**
     * The annotation gives Java callers a version with no argument, which uses false. Plan type 1
     * is always requested; type 2 is added only when attributes and additionalInfo are both
     * present and showBusinessPlan is true, giving [1, 2], otherwise [1].
     */
    @JvmOverloads
    fun getSavedCard(updateFlag: Boolean = false) {
        if (isNetworkAvailable()) {
            val types = ArrayList<Int>()
            types.add(1)
            if (HippoConfig.getInstance().attributes != null) {
                if (HippoConfig.getInstance().attributes.additionalInfo != null) {
                    if (HippoConfig.getInstance().attributes.additionalInfo.showBusinessPlan()) {
                        types.add(2)
                    }
                }
            }
            val request = GetPaymentLinks(HippoApplication.getInstance().userData.accessToken, 0, types, HippoConfig.getInstance().currentLanguage)
            RestClient.getApiInterface().getPaymentLinks(request).enqueue(object : ResponseResolver<SavedPlanResponse>(activity, true, true) {
                override fun success(response: SavedPlanResponse?) {
                    // With updateFlag the list is rebuilt, but the next line replaces it with the
                    // server's list in either case.
                    if (updateFlag) {
                        plansList = ArrayList()
                        plansList.clear()
                    }
                    // The adapter gets the new list even when the view is already gone.
                    plansList = response?.data as ArrayList<PlanData>
                    adapter.setData(plansList)
                    // The user may have left before the answer came: with the view gone there is
                    // nothing to show or open, and the list loads again when it is shown.
                    if (view == null) return
                    // For example, three plans show the list and hide add_plan_layout; zero plans
                    // open the add-plan screen with 1, not the 2 that user taps pass.
                    if (plansList.size != 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.add_plan_layout).visibility = View.GONE
                    } else {
                        plansActivity?.openAddPlanFragment(1)
                    }

                }

                // A failed fetch leaves the screen as it was.
                override fun failure(error: APIError?) {

                }
            })
        } else {
            // When offline no request is sent; the user only sees a toast.
            Toast.makeText(activity, Restring.getString(plansActivity, R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * A confirmation is asked only when the host is PlansActivity; in any other host the delete
     * request goes out at once. "No" only closes the dialog.
     */
    override fun onDeleteClicked(pos: Int, planData: PlanData) {
        if (plansActivity != null) {
            val msg = Restring.getString(plansActivity, R.string.hippo_delete_this_plan)
            val yes = Restring.getString(plansActivity, R.string.hippo_yes)
            val no = Restring.getString(plansActivity, R.string.hippo_no)
            AlertDialog.Builder(plansActivity!!)
                    .setMessage(msg)
                    .setPositiveButton(yes, DialogInterface.OnClickListener { dialog, id ->
                        deletePlan(pos, planData)
                    })
                    .setNegativeButton(no, DialogInterface.OnClickListener { dialog, id -> })
                    .show()
        } else {
            deletePlan(pos, planData)
        }

    }

    /**
     * Opens the plan editor with false, whereas onPlanViewOnly passes true for the same plan.
     */
    override fun onPlanEditView(pos: Int, planData: PlanData) {
        if (plansActivity != null) {
            plansActivity?.editPlanFragment(planData, false)
        }
    }

    override fun onPlanViewOnly(pos: Int, planData: PlanData) {
        if (plansActivity != null) {
            plansActivity?.editPlanFragment(planData, true)
        }
    }

    /**
     * Hands the tapped plan to the activity to send as a payment.
     */
    override fun onPlanClicked(pos: Int, planData: PlanData) {
        if (plansActivity != null) {
            plansActivity?.sendPayment(planData)
        }
    }

    /**
     * Sends the plan id with operation_type 2. The language is added only when it is non-empty;
     * otherwise the request keeps its default.
     */
    fun deletePlan(position: Int, planData: PlanData) {
        if (isNetworkAvailable()) {
            val request = EditPaymentRequest()
            request.access_token = HippoApplication.getInstance().userData.accessToken
            request.plan_id = planData.planId
            request.operation_type = 2
            if (!TextUtils.isEmpty(HippoConfig.getInstance().currentLanguage)) {
                request.lang = HippoConfig.getInstance().currentLanguage
            }
            RestClient.getApiInterface().editPaymentLinks(request).enqueue(object : ResponseResolver<SavedPlanResponse>(activity, true, true) {
                override fun success(response: SavedPlanResponse?) {
                    // The row is removed from the list and the adapter before the view check, so
                    // the data stays in step with the adapter even if the screen has closed.
                    plansList.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    if (view == null) return
                    // For example, deleting position 1 of three plans leaves two and the list
                    // stays visible; deleting the only plan leaves zero and the screen closes
                    // through a back press.
                    if (plansList.size != 0) {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        requireView().findViewById<RelativeLayout>(R.id.add_plan_layout).visibility = View.GONE
                    } else {
                        plansActivity?.onBackPressed()
                    }
                }

                override fun failure(error: APIError?) {
                }
            })
        } else {
            // When offline nothing is deleted; the row stays and the user only sees a toast.
            Toast.makeText(activity, Restring.getString(plansActivity, R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
        }

    }

}
