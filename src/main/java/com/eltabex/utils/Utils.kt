/*
 * Formats money with exactly two decimals in English symbols: 3.5 gives 3.50.
 */
package com.eltabex.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object Utils {
    fun getMoneyDecimalFormat() = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH))
}
