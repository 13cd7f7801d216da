/*
 * Lets a payment row report its removal by position, or a price edit.
 */
package com.eltabex.callback

interface OnItemOpertionListener {
    fun onItemRemoved(position: Int)
    fun onItemAdded()
}
