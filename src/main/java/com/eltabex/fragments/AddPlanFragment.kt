/*
 * Builds and edits a list of payment rows (title, description, price, currency) and turns them
 * into a payment request or a saved plan. onCreate reads the mode flags and the plan JSON from the
 * arguments. onViewCreated then calls handleData to fill paymentModelData and businessCurrency,
 * and after that onPostCreate, which binds the views, builds HippoPaymentAdapter from those lists
 * and installs the listeners. paymentModelData is the state that the add-option button, the submit
 * button and the adapter callbacks (onItemRemoved, onItemAdded) all change in place, each followed
 * by an adapter notification. On submit, every row is validated in order, converted to
 * PaymentData, optionally saved with PaymentPlan.savePlan, and then either passed to
 * PlansActivity.sendPaymentRequest or to PaymentPlan.editPlan with this fragment as the listener.
 */
package com.eltabex.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.activities.PlansActivity
import com.eltabex.adapters.HippoPaymentAdapter
import com.eltabex.apis.PaymentPlan
import com.eltabex.callback.OnItemOpertionListener
import com.eltabex.callback.OnPaymentDialogListener
import com.eltabex.langs.Restring
import com.eltabex.model.LoginResponse.BusinessCurrency
import com.eltabex.model.PaymentData
import com.eltabex.model.PaymentModelData
import com.eltabex.model.payment.PlanData
import com.eltabex.utils.Log
import com.eltabex.utils.Utils
import com.eltabex.utils.countrypicker.Country
import java.util.Date
import java.util.UUID

/**
 * Serves as the row-operation listener that it hands to HippoPaymentAdapter, and as the
 * OnPaymentDialogListener that it passes to PaymentPlan.editPlan, whose results arrive in the
 * overrides at the end.
 */
class AddPlanFragment : BaseFragment(), OnItemOpertionListener, OnPaymentDialogListener {
    private var planTitle: TextInputEditText? = null
    private var addOptionView: TextView? = null
    private var title: TextView? = null
    private var totalCount: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var paymentAdapter: HippoPaymentAdapter? = null
    /**
     * Holds one entry per row shown in the list. handleData replaces it before the adapter is
     * built, and each entry's position field is an index into businessCurrency.
     */
    private var paymentModelData = ArrayList<PaymentModelData>()
    var plansActivity: PlansActivity? = null
    private var toolbar: Toolbar? = null
    private var buttonSubmit: AppCompatButton? = null
    private var topLayout: LinearLayout? = null
    private var scrollView: NestedScrollView? = null
    private var savePlanCheck: MaterialCheckBox? = null
    /**
     * Filled from the application's business property. A row's position indexes this list, and the
     * symbol array given to the adapter is built from it in the same order.
     */
    private val businessCurrency = ArrayList<BusinessCurrency>()
    private var countryCurrency: Country? = null
    private var planData: PlanData? = null
    /**
     * 0 by default, 1 when is_editable is set and 2 when add_plan is set. It is passed to the
     * adapter and decides which header views are shown.
     */
    private var planType = 0
    private var fromSavedPlan = false
    var editPlan = false
    private var showEditBtn = true
    var isEditable = false
    var addPlan = false
    var sendPlan = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every flag stays false and planType stays 0, so handleData falls
        // through to a single blank row.
        if (arguments != null) {
            fromSavedPlan = arguments?.getBoolean("from_saved_plan", false)!!
            // Gson returns null when the "data" string is absent, so planData can be null;
            // handleData and setEditView both check for that.
            planData = Gson().fromJson(
                arguments?.getString("data"),
                PlanData::class.java
            )
            editPlan = arguments?.getBoolean("edit_plan", false)!!
            isEditable = arguments?.getBoolean("is_editable", false)!!
            addPlan = arguments?.getBoolean("add_plan", false)!!
            sendPlan = arguments?.getBoolean("send_plan", false)!!
            // is_editable is tested first, so when both flags are true planType becomes 1.
            if (isEditable) {
                planType = 1
            } else if (addPlan) {
                planType = 2
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {              // Inflate the layout for this fragment
        return inflater.inflate(R.layout.hippo_fragment_payment, container, false)
    }

    /**
     * handleData must run before onPostCreate, because the adapter and its currency-symbol array
     * are built from the lists that handleData fills.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleData()
        onPostCreate(view)
    }

    /**
     * The toolbar is set up here, after onViewCreated, so view is already inflated. The title text
     * is the saved-plan string in every mode.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is PlansActivity) plansActivity = activity as PlansActivity?
        plansActivity?.setSupportActionBar(view!!.findViewById(R.id.my_toolbar))
        setHasOptionsMenu(true)
        val msg: String = Restring.getString(plansActivity, R.string.saved_plan)
        plansActivity?.setToolbar(view!!.findViewById(R.id.my_toolbar), msg)
        view!!.findViewById<Toolbar>(R.id.my_toolbar)
            .setNavigationIcon(R.drawable.hippo_ic_arrow_back)
        // Back navigation first hides the soft keyboard so that it does not stay open over the
        // previous screen.
        view!!.findViewById<Toolbar>(R.id.my_toolbar)
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    hideKeyboard()
                    plansActivity?.onBackPressed()
                }
            })
    }

    /**
     * The branches are tested in a fixed order: editPlan, then addPlan, then sendPlan, then the
     * default. The add and default branches give exactly one blank row. Edit and send give one row
     * per plan entry, which is none when planData is null or has no plans.
     */
    private fun handleData() {
        paymentModelData = ArrayList<PaymentModelData>()
        businessCurrency.clear()
        // Refreshed on every call, so the row positions computed below always refer to the current
        // business currency list.
        businessCurrency.addAll(HippoApplication.getInstance().getUserData().getBusinessProperty().getBusinessCurrency())
        if (editPlan) {
            if (planData != null) {
                if (planData!!.plans.size > 0) {
                    for (i in planData!!.plans.indices) {
                        val modelData = PaymentModelData()
                        modelData.title = planData!!.plans[i].title
                        modelData.itemDescription = planData!!.plans[i].description
                        // The raw amount as a string is the fallback. If the money formatter
                        // throws, the exception is swallowed and the unformatted value is kept as
                        // the price.
                        var amount: String? = "" + planData!!.plans[i].amount
                        try {
                            val df = Utils.getMoneyDecimalFormat()
                            amount=df.format(planData!!.plans[i].amount)
                        }catch (e : Exception){}
                        modelData.price=amount
                        modelData.symbol = planData!!.plans[i].currencySymbol
                        modelData.currency = planData!!.plans[i].currency
                        // Finds the plan currency by a case-insensitive match, for example "usd"
                        // against the list [INR, USD] gives 1. When nothing matches, the row falls
                        // back to index 0, the first business currency.
                        var position = 0
                        for (j in businessCurrency.indices) {
                            if (businessCurrency[j].currency.equals(planData!!.plans[i].currency, true))
                            {
                                position = j
                                break
                            }
                        }
                        modelData.position = position
                        paymentModelData.add(modelData)
                        // Posts the keyboard hide to the current thread's queue, so it runs after
                        // the ongoing view setup rather than immediately. One post is queued per
                        // plan row.
                        Handler().post(object : Runnable {
                            override fun run() {
                                hideKeyboard()
                            }
                        })
                    }
                }
            }
            // A plan opened for editing but not flagged editable turns showEditBtn off.
            if (!isEditable) {
                showEditBtn = false
            }
        } else if (addPlan) {
            val modelData = PaymentModelData()
            modelData.title = ""
            modelData.itemDescription = ""
            modelData.price = ""
            modelData.position = 0
            paymentModelData.add(modelData)
        } else if (sendPlan) {
            if (planData != null) {
                for (i in planData!!.plans.indices) {
                    val modelData = PaymentModelData()
                    modelData.title = planData!!.plans[i].title
                    modelData.itemDescription = planData!!.plans[i].description
                    var amount: String? = "" + planData!!.plans[i].amount
                    try {
                        val df = Utils.getMoneyDecimalFormat()
                        amount=df.format(planData!!.plans[i].amount)
                    }catch (e : Exception){}
                    modelData.price=amount
                    modelData.symbol = planData!!.plans[i].currencySymbol
                    modelData.currency = planData!!.plans[i].currency
                    var position = 0
                    for (j in businessCurrency.indices) {
                        if (businessCurrency.get(j).currency.equals(
                                planData!!.plans[i].currency,
                                ignoreCase = true
                            )
                        ) {
                            position = j
                            break
                        }
                    }
                    modelData.position = position
                    paymentModelData.add(modelData)
                }
            }
            hideKeyboard()
        } else {
            val modelData = PaymentModelData()
            modelData.title = ""
            modelData.itemDescription = ""
            modelData.price = ""
            modelData.position = 0
            paymentModelData.add(modelData)
        }
    }

    /**
     * If the fragment is detached, activity is null and the cast to InputMethodManager throws.
     * That exception is caught and printed, so the call has no effect.
     */
    private fun hideKeyboard() {
        try {
            val view = activity?.currentFocus
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the views, sets the localized texts through Restring, decides visibility, attaches the
     * adapter and listeners, and finally lets setEditView override the button text and fill the
     * plan title.
     */
    private fun onPostCreate(view: View) {
        title = view.findViewById<TextView>(R.id.title_name)
        planTitle = view.findViewById<TextInputEditText>(R.id.plan_title)
        topLayout = view.findViewById<LinearLayout>(R.id.top_layout)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        addOptionView = view.findViewById<TextView>(R.id.add_option_view)
        buttonSubmit = view.findViewById<AppCompatButton>(R.id.buttonSubmit)
        savePlanCheck = view.findViewById<MaterialCheckBox>(R.id.save_plan)
        totalCount = view.findViewById<TextView>(R.id.total_count)
        title!!.setText(Restring.getString(activity, R.string.plan_name))
        planTitle!!.setHint(Restring.getString(activity, R.string.hippo_plan_title))
        addOptionView!!.setText(Restring.getString(activity, R.string.hippo_add_an_option))
        buttonSubmit!!.setText(Restring.getString(activity, R.string.hippo_send_payment))
        savePlanCheck!!.setText(Restring.getString(activity, R.string.hippo_save_plan))
        // The title field and header start hidden, and the checks below can only reveal them. They
        // show for planType 1 or 2, for fromSavedPlan or for editPlan, and planType 1 also locks
        // the title and hides the add-option link.
        planTitle!!.setVisibility(View.GONE)
        topLayout!!.setVisibility(View.GONE)
        if (planType == 1) {
            planTitle!!.setEnabled(false)
            addOptionView!!.setVisibility(View.GONE)
            planTitle!!.setVisibility(View.VISIBLE)
            topLayout!!.setVisibility(View.VISIBLE)
        } else if (planType == 2) {
            planTitle!!.setVisibility(View.VISIBLE)
            topLayout!!.setVisibility(View.VISIBLE)
        }
        if (fromSavedPlan) {
            topLayout!!.setVisibility(View.VISIBLE)
            planTitle!!.setVisibility(View.VISIBLE)
        }
        if (editPlan) {
            savePlanCheck!!.setVisibility(View.GONE)
            topLayout!!.setVisibility(View.VISIBLE)
            planTitle!!.setVisibility(View.VISIBLE)
        }
        totalCount!!.visibility = View.GONE
        // Symbols are listed in the same order as businessCurrency, so the adapter's spinner index
        // can serve as a row's position.
        val currencySymbols = arrayOfNulls<String>(businessCurrency.size)
        for (i in businessCurrency.indices) {
            currencySymbols[i] = businessCurrency[i].currencySymbol
        }
        paymentAdapter = HippoPaymentAdapter(paymentModelData, this, planType, currencySymbols)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = paymentAdapter
        // A new row is added only when the last row is complete. Its title, description and price
        // must be non-blank, and the price must parse to at least 0.01; otherwise a toast or a
        // price error on that row stops the add. With no rows at all, a blank row is added without
        // any checks.
        addOptionView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (paymentModelData.size > 0) {
                    val title = paymentModelData[paymentModelData.size - 1].title
                    if (TextUtils.isEmpty(title.trim { it <= ' ' })) {
                        Toast.makeText(activity, Restring.getString(activity, R.string.hippo_fill_pre_field), Toast.LENGTH_SHORT).show()
                        return
                    }
                    val itemDescription = paymentModelData[paymentModelData.size - 1].itemDescription
                    if (TextUtils.isEmpty(itemDescription.trim { it <= ' ' })) {
                        Toast.makeText(activity, Restring.getString(activity, R.string.hippo_fill_pre_field), Toast.LENGTH_SHORT).show()
                        return
                    }
                    val lastPrice = paymentModelData[paymentModelData.size - 1].price
                    if (TextUtils.isEmpty(lastPrice.trim { it <= ' ' }) ) {
                        Toast.makeText(activity, Restring.getString(activity, R.string.hippo_fill_pre_field), Toast.LENGTH_SHORT).show()
                        return
                    }
                    // A price that does not parse, such as "12a", throws NumberFormatException.
                    // That is caught below and shown as an invalid-price error on the last row.
                    try {
                        val price = paymentModelData[paymentModelData.size - 1].price
                        if (TextUtils.isEmpty(price.trim { it <= ' ' })) {
                            paymentModelData[paymentModelData.size - 1].errorPrice = Restring.getString(activity, R.string.hippo_invalid_price)
                            paymentAdapter?.notifyItemChanged(paymentModelData.size - 1)
                            return
                        }
                        val priceValue = paymentModelData[paymentModelData.size - 1].price.trim { it <= ' ' }.toDouble()
                        // The old price error is cleared before the range check, so a corrected
                        // price no longer shows the error when the row is refreshed.
                        paymentModelData[paymentModelData.size - 1].errorPrice = null
                        // For example "0.005" is rejected and "0.01" passes.
                        if (priceValue < 0.01) {
                            paymentModelData[paymentModelData.size - 1].errorPrice = Restring.getString(activity, R.string.hippo_invalid_price)
                            paymentAdapter?.notifyItemChanged(paymentModelData.size - 1)
                            return
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        paymentModelData[paymentModelData.size - 1].errorPrice = Restring.getString(activity, R.string.hippo_invalid_price)
                        paymentAdapter?.notifyItemChanged(paymentModelData.size - 1)
                        return
                    }
                }
                val modelData = PaymentModelData()
                modelData.title = ""
                modelData.itemDescription = ""
                modelData.price = ""
                modelData.position = 0
                paymentModelData.add(modelData)
                // Going from one row to two refreshes the whole list; any later add only notifies
                // the inserted last index.
                if (paymentModelData.size == 2) paymentAdapter?.notifyDataSetChanged() else paymentAdapter?.notifyItemInserted(
                    paymentModelData.size - 1
                )
            }
        })
        // Outside edit mode the checkbox shows or hides the plan title and its header. In edit
        // mode the checkbox is hidden and these views stay visible.
        savePlanCheck!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!editPlan) {
                    if (buttonView.isChecked) {
                        topLayout!!.visibility = View.VISIBLE
                        planTitle!!.setVisibility(View.VISIBLE)
                    } else {
                        topLayout!!.setVisibility(View.GONE)
                        planTitle!!.setVisibility(View.GONE)
                    }
                }
            }
        })
        // Validates the plan title and then every row, and builds the PaymentData list; the first
        // failure stops the whole submit. The result is then optionally saved and dispatched
        // according to the mode flags.
        buttonSubmit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideKeyboard()
                val data = ArrayList<PaymentData>()
                // The plan name is required only while its field is visible, meaning in the modes
                // that show it or after the save checkbox reveals it.
                if (planTitle!!.visibility == View.VISIBLE) {
                    val planName: String = planTitle!!.text.toString().trim { it <= ' ' }
                    if (TextUtils.isEmpty(planName)) {
                        planTitle!!.requestFocus()
                        planTitle!!.setError(Restring.getString(activity, R.string.hippo_field_cant_empty))
                        return
                    }
                }
                // Rows are checked in order, and all three error fields are cleared first. Only
                // the first invalid row gets an error and a refresh, so later rows keep whatever
                // they showed before.
                for (i in paymentModelData.indices) {
                    val paymentData = PaymentData()
                    val modelData = paymentModelData[i]
                    paymentModelData[i].errorTitle = null
                    paymentModelData[i].errorDesc = null
                    paymentModelData[i].errorPrice = null
                    if (TextUtils.isEmpty(modelData.title.trim { it <= ' ' })) {
                        paymentModelData[i].errorTitle = Restring.getString(activity, R.string.hippo_field_cant_empty)
                        paymentAdapter?.notifyItemChanged(i)
                        return
                    }
                    if (TextUtils.isEmpty(modelData.itemDescription.trim { it <= ' ' })) {
                        paymentModelData[i].errorDesc = Restring.getString(activity, R.string.hippo_field_cant_empty)
                        paymentAdapter?.notifyItemChanged(i)
                        return
                    }
                    if (TextUtils.isEmpty(modelData.price.trim { it <= ' ' })) {
                        paymentModelData[i].errorPrice = Restring.getString(activity, R.string.hippo_field_cant_empty)
                        paymentAdapter?.notifyItemChanged(i)
                        return
                    }
                    val amount: Double
                    try {
                        amount = modelData.price.trim { it <= ' ' }.toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        paymentModelData[i].errorPrice = Restring.getString(activity, R.string.hippo_invalid_price)
                        paymentAdapter?.notifyItemChanged(i)
                        return
                    }
                    // For example "0.009" is rejected as an invalid price, while "0.01" and above
                    // pass.
                    if (amount <= 0 || amount < 0.01) {
                        paymentModelData[i].errorPrice = Restring.getString(activity, R.string.hippo_invalid_price)
                        paymentAdapter?.notifyItemChanged(i)
                        return
                    }
                    // Ids are 1-based row indexes. The transaction id is a random UUID joined with
                    // "." to the current time in milliseconds.
                    paymentData.setId(i + 1)
                    paymentData.setTransactionId(UUID.randomUUID().toString() + "." + Date().time)
                    paymentData.setDescription(modelData.itemDescription.trim { it <= ' ' })
                    paymentData.setAmount(amount)
                    // Currency code and symbol come from businessCurrency at the row's position,
                    // so that position has to lie within the list's range.
                    paymentData.setCurrency(businessCurrency[modelData.position].currency)
                    paymentData.setCurrencySymbol(businessCurrency[modelData.position].currencySymbol)
                    paymentData.setTitle(modelData.title.trim { it <= ' ' })
                    data.add(paymentData)
                }
                if (data.size == 0) {
                    if (paymentModelData.isEmpty()) {
                        // Every row was removed: no field is left to mark, so a toast says it.
                        Toast.makeText(activity, Restring.getString(activity, R.string.hippo_field_cant_empty), Toast.LENGTH_SHORT).show()
                        return
                    }
                    paymentModelData[0].errorTitle = Restring.getString(activity, R.string.hippo_field_cant_empty)
                    paymentAdapter?.notifyItemChanged(0)
                    return
                }
                // Saving happens before sending or editing and uses the typed plan name together
                // with planData, which may be null outside edit mode.
                if (savePlanCheck!!.isChecked) {
                    val planName: String = planTitle!!.text.toString().trim { it <= ' ' }
                    PaymentPlan.savePlan(data, planData, planName)
                }
                Log.e("TAG", "data = " + Gson().toJson(data))
                // Editable plans and the default path both send through PlansActivity. Edit mode
                // instead calls PaymentPlan.editPlan with the plan name and passes this fragment
                // as the listener.
                if (isEditable) {
                    plansActivity?.sendPaymentRequest(data)
                } else if (editPlan) {
                    val planName: String = planTitle!!.text.toString().trim { it <= ' ' }
                    PaymentPlan
                        .editPlan(activity!!, data, planData, planName, this@AddPlanFragment)
                } else {
                    plansActivity?.sendPaymentRequest(data)
                }
            }
        })
        setEditView()
    }

    /**
     * Later checks override earlier ones: edit mode sets the update text, and editable mode hides
     * the submit button. When the plan has at least one entry, the title field and countryCurrency
     * take their values from planData and its first entry.
     */
    private fun setEditView() {
        when (planType) {
            1 -> {
                buttonSubmit!!.setText(Restring.getString(activity, R.string.hippo_send_payment))
            }
            2 -> {
                buttonSubmit!!.setText(Restring.getString(activity, R.string.hippo_send_payment))
            }
        }
        if (editPlan) {
            savePlanCheck!!.setChecked(false)
            buttonSubmit!!.setText(Restring.getString(activity, R.string.hippo_update_plan))
        }
        if (isEditable) {
            buttonSubmit!!.visibility = View.GONE
            buttonSubmit!!.setText(Restring.getString(activity, R.string.hippo_send_payment))
        }
        // plans is checked for null here as well as for size, so a plan JSON without a plans array
        // leaves the title field untouched.
        if (planData != null && planData!!.plans != null) {
            if (planData!!.plans.size > 0) {
                planTitle!!.setText(planData!!.planName)
                try {
                    countryCurrency = Country()
                    countryCurrency?.symbol=planData!!.plans[0].currencySymbol
                    countryCurrency?.currency=planData!!.plans[0].currency

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Removes the row and refreshes the whole list, so the rows after it are rebound at their
     * shifted indexes.
     */
    override fun onItemRemoved(position: Int) {
        paymentModelData.removeAt(position)
        paymentAdapter!!.notifyDataSetChanged()
    }

    /**
     * Adds up the trimmed prices of all rows whose price is non-empty, for example "10" and "2.5"
     * give 12.5. The first price that fails to parse ends the method early.
     */
    override fun onItemAdded() {
        var total = 0.0
        if (paymentModelData.size > 0) {
            for (data in paymentModelData) {
                if (!TextUtils.isEmpty(data.price)) {
                    try {
                        total += data.price.trim { it <= ' ' }.toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        return
                    }
                }
            }
        }
    }

    override fun onPaymentSent() {}

    /**
     * Forwards a completed update to PlansActivity, which handles what follows.
     */
    override fun onPaymentUpdate() {
        plansActivity?.onPaymentUpdate()
    }

    override fun onPlanDeleted(position: Int) {}


    /**
     * Shows the error text received from the plan operation as a short toast.
     */
    override fun onPlanDeleteError(error: String?) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
    }
}
