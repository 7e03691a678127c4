/*
 * Either map may be null; Retrofit.query then passes it on as null.
 */
package com.heytap.nearx.cloudconfig.bean

/** A query on a config's rows: key to value, matched whole (equal) or as a part (like). */
class QueryParams(private val equal: Map<String, String>?, private val like: Map<String, String>?) {
    fun equalParams() = equal

    fun likeParams() = like
}
