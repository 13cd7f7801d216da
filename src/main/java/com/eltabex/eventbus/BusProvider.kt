/*
 * Holds one Otto bus for the whole process; the default Bus accepts posts only on the main thread.
 */
package com.eltabex.eventbus

import com.squareup.otto.Bus

object BusProvider {
    private val bus = Bus()

    fun getInstance(): Bus = bus
}
