/*
 * Retrofit queries it and calls onConfigChanged on every install or removal, so it follows the
 * installed version.
 */
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.bean.QueryParams

/** An installed config's rows, following the config as it changes. */
interface DataStore<T> {
    fun query(query: QueryParams): List<T>

    fun onConfigChanged(configId: String, newStatus: Int, filePath: String)
}
