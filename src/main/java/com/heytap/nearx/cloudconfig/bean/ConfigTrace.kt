/*
 * Tracks one config across threads, so every field is volatile.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.api.StateListener
import java.io.File

/**
 * One config's installed path, its status (installed version, -1 once removed) and its state
 * (ConfigChecks), which moves only through [stateListener]; the listener given hears it too.
 */
class ConfigTrace(private val listener: StateListener, @Volatile private var path: String = "", @Volatile private var status: Int = 0) {

    /**
     * Starts loaded when a path is given, which Retrofit does only for a database that is already
     * installed.
     */
    @Volatile
    private var state = if (path.isEmpty()) 0 else ConfigChecks.STATE_LOADED

    private val tracking = object : StateListener by listener {
        override fun onStateChanged(configId: String, state: Int, file: File) {
            // The state is recorded before forwarding, so the listener already sees it through
            // state().
            this@ConfigTrace.state = state
            listener.onStateChanged(configId, state, file)
        }
    }

    fun configPath() = path

    fun status() = status

    fun state() = state

    fun stateListener(): StateListener = tracking

    /**
     * Path and status updates leave the state unchanged.
     */
    fun updatePath(path: String) {
        this.path = path
    }

    fun updateStatus(status: Int) {
        this.status = status
    }
}
