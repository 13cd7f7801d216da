/*
 * Mutable holder of a symbol and a currency string, both null by default.
 */
package com.eltabex.utils.countrypicker

class Country(var symbol: String? = null, var currency: String? = null)
