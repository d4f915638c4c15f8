/*
 * Tracks whether a network is present. init reads the state once, and startMonitoring keeps
 * isConnected current from default-network callbacks until stopMonitoring. Before init the manager
 * is null, so start and stop do nothing.
 */
package app.live.chat

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Follows whether the device has a network, from the system's default-network callbacks. */
class NetworkMonitor {
    private var connectivityManager: ConnectivityManager? = null
    var isConnected: Boolean = false
        private set

    /**
     * One callback instance, so the object registered in startMonitoring is the same one
     * stopMonitoring unregisters.
     */
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            isConnected = true
        }

        override fun onLost(network: Network) {
            isConnected = false
        }
    }

    fun init(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null with no network, and the == true comparison turns that null
        // into false.
        isConnected = connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    fun startMonitoring() {
        connectivityManager?.registerDefaultNetworkCallback(callback)
    }

    fun stopMonitoring() {
        try {
            // Unregistering a callback that was never registered throws IllegalArgumentException,
            // so stopping twice, or without starting, has no effect.
            connectivityManager?.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            // not registered
        }
    }
}
