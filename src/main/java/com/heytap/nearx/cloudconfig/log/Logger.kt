/*
 * Writes each error, with its throwable's stack trace, at error level under the caller's tag.
 */
package com.heytap.nearx.cloudconfig.log

import android.util.Log

/** The client's error log, through Android's log. */
object Logger {
    fun error(tag: String, msg: String, throwable: Throwable) {
        Log.e(tag, msg, throwable)
    }
}
