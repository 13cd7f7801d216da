/*
 * Gives fragments a connectivity check that is true only when the system reports an active network
 * that is also connected.
 */
package com.eltabex.fragments

import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    fun isNetworkAvailable(): Boolean {
        // requireContext throws if the fragment is not attached, so this check must run while it
        // is attached.
        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
