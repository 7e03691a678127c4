/*
 * isAvailable is true only for STATE_LOADED, so configs that were never installed or were removed
 * are unavailable.
 */
package com.heytap.nearx.cloudconfig.bean

/** A config's states: 0 before it is installed, 1 once the server removed it, STATE_LOADED between. */
object ConfigChecks {
    const val STATE_LOADED = 2

    fun isAvailable(state: Int) = state == STATE_LOADED
}
