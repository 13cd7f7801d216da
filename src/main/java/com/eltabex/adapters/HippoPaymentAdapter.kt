/*
 * Binds each PaymentModelData to a row of three text fields, a currency spinner and a remove
 * control. Listeners are attached once per view holder and write into whichever model is currently
 * bound. The adapter never changes the items list itself, so price edits and remove clicks are
 * only reported to the OnItemOpertionListener that owns the list.
 */
package com.eltabex.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltabex.R
import com.eltabex.callback.OnItemOpertionListener
import com.eltabex.model.PaymentModelData

/**
 * The item rows of a payment plan. What is typed or picked is written back into the row's model,
 * and the model's errors show on its fields. Rows of planType 1 are read-only.
 */
class HippoPaymentAdapter(
    private val items: ArrayList<PaymentModelData>,
    private val listener: OnItemOpertionListener,
    private val planType: Int,
    private val currencySymbols: Array<String?>
) : RecyclerView.Adapter<HippoPaymentAdapter.ViewHolder>() {

    /**
     * Every row uses the same layout, so viewType is not looked at.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.hippo_item_payment, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title = itemView.findViewById<EditText>(R.id.item_title)
        private val description = itemView.findViewById<EditText>(R.id.item_description)
        private val price = itemView.findViewById<EditText>(R.id.item_price)
        private val currency = itemView.findViewById<Spinner>(R.id.item_currency)
        private val remove = itemView.findViewById<TextView>(R.id.item_remove)
        // null while binding, so that the texts set then are not written back
        private var item: PaymentModelData? = null

        init {
            // The spinner lists currencySymbols in order, so a row's stored position is an index
            // into that array.
            currency.adapter = ArrayAdapter(itemView.context, android.R.layout.simple_spinner_dropdown_item, currencySymbols)
            title.addTextChangedListener(onChange { item?.title = it })
            description.addTextChangedListener(onChange { item?.itemDescription = it })
            price.addTextChangedListener(onChange {
                // Only price edits reach the listener; title and description are written into the
                // model without notice.
                item?.let { row ->
                    row.price = it
                    listener.onItemAdded()
                }
            })
            currency.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The chosen index becomes the row's position, e.g. picking the third symbol
                    // stores 2.
                    item?.position = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            // adapterPosition is the holder's current place in the adapter and is
            // RecyclerView.NO_POSITION (-1) while it has none; it is passed on unchanged.
            remove.setOnClickListener { listener.onItemRemoved(adapterPosition) }
        }

        fun bind(data: PaymentModelData) {
            item = null
            title.setText(data.title)
            title.error = data.errorTitle
            description.setText(data.itemDescription)
            description.error = data.errorDesc
            price.setText(data.price)
            price.error = data.errorPrice
            // data.position must lie within currencySymbols, since it selects an entry of the
            // spinner's adapter.
            currency.setSelection(data.position)
            // For planType 1 all four inputs are disabled and remove is hidden; any other value,
            // such as 0 or 2, leaves the row editable.
            val editable = planType != 1
            for (field in listOf(title, description, price, currency)) field.isEnabled = editable
            remove.visibility = if (editable) View.VISIBLE else View.GONE
            // Assigned only after every field shows the model's values, so only later user edits
            // are written back.
            item = data
        }
    }

    /**
     * Wraps a write in a TextWatcher that passes the field's whole current text after each change,
     * so typing "1" then "2" writes "1" and then "12".
     */
    private fun onChange(write: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            write(s.toString())
        }
    }
}
