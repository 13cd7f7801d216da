/*
 * Forwards error messages unchanged to Android's Log.e with the given tag.
 */
package com.eltabex.utils

object Log {
    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
}
