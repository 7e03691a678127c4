// Stand-in for the heytap log library: writes to Android's log.
package com.heytap.log

import android.util.Log

class Logger {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
