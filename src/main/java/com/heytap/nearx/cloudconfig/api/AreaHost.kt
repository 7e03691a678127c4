/*
 * As a fun interface it can be supplied by a lambda, as Retrofit does.
 */
package com.heytap.nearx.cloudconfig.api

/** The config server's base URL; null or empty skips checks. */
fun interface AreaHost {
    fun host(): String?
}
