/*
 * Reads the deprecated activeNetworkInfo, hence the suppression. DownloadContext puts the result
 * into each download's stats as net_type.
 */
package com.heytap.nearx.cloudconfig.device

import android.content.Context
import android.net.ConnectivityManager

/** The active network's type: "WIFI", another type's name (such as "MOBILE"), or "UNKNOWN" when offline. */
object NetworkUtil {
    @Suppress("DEPRECATION")
    fun networkType(context: Context): String {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return when {
            // A network that is listed but not connected counts as offline.
            info == null || !info.isConnected -> "UNKNOWN"
            info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            else -> info.typeName ?: "UNKNOWN"
        }
    }
}
