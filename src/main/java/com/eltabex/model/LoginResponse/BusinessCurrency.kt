/*
 * A currency the business uses, with its name and the symbol taken from the currency_symbol key.
 */
package com.eltabex.model.LoginResponse

import com.google.gson.annotations.SerializedName

class BusinessCurrency(
    var currency: String? = null,
    @SerializedName("currency_symbol") var currencySymbol: String? = null
)
