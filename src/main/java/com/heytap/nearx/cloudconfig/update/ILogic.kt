/*
 * Retrofit's implementation makes a fresh DownloadContext per item, logs stats at debug level and
 * sends errors to the error log under its tag.
 */
package com.heytap.nearx.cloudconfig.update

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem

/** What the entry does for the updater: a context per download, stats and errors. */
interface ILogic {
    fun createDownloadContext(item: UpdateConfigItem): DownloadContext

    fun recordStat(context: Context, category: String, eventId: String, stat: Map<String, String>)

    fun handleException(message: String, e: Throwable)
}
