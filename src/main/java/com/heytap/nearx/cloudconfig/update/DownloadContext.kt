/*
 * ILogic makes one per item. DownloadTask sets its code, ConfigHandler records an install
 * exception, and statMap reports the result.
 */
package com.heytap.nearx.cloudconfig.update

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.device.NetworkUtil

/** One config download's outcome (error code 0 on success) and its time, for the stats. */
class DownloadContext(private val item: UpdateConfigItem) {
    /**
     * Taken at construction, so cost_ms spans from creation to the statMap call.
     */
    private val start = System.currentTimeMillis()

    @Volatile
    private var code = 0

    @Volatile
    private var error: Throwable? = null

    fun setErrorCode(code: Int) {
        this.code = code
    }

    /**
     * A set code wins. An exception with code 0 reads as INSTALL_FAILED (-9), for example when a
     * download passed but the install threw.
     */
    fun errorCode() = if (code == 0 && error != null) INSTALL_FAILED else code

    fun recordException(e: Throwable) {
        error = e
    }

    fun isSuccess() = errorCode() == 0

    fun errorMessage() = error?.toString() ?: "error code $code"

    fun statMap(context: Context): Map<String, String>? = mapOf(
        "config_code" to "${item.config_code}", "version" to "${item.version}", "error_code" to "${errorCode()}",
        "net_type" to NetworkUtil.networkType(context), "cost_ms" to "${System.currentTimeMillis() - start}"
    )

    companion object {
        const val DOWNLOAD_FAILED = -4
        const val SIGNATURE_MISMATCH = -7
        const val INSTALL_FAILED = -9
    }
}
