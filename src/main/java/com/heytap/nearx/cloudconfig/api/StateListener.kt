/*
 * Each call has an empty default body, so a listener overrides only what it needs. Retrofit and
 * ConfigTrace wrap one with Kotlin delegation, override a single call and forward the rest
 * unchanged.
 */
package com.heytap.nearx.cloudconfig.api

import java.io.File

/**
 * Hears how each config's check, download and install go. onStateChanged tells a config's new
 * state (ConfigChecks): loaded once installed, 1 once the server removed it. Every call defaults
 * to doing nothing.
 */
interface StateListener {
    fun onConfigChecking(configId: String) {}

    fun onConfigDownloading(type: Int, configId: String, version: Int) {}

    fun onConfigFailed(type: Int, configId: String, code: Int, e: Throwable) {}

    fun onConfigDeleted(type: Int, configId: String, version: Int, path: String) {}

    fun onCheckUpdateSkipped(netType: String) {}

    fun onStateChanged(configId: String, state: Int, file: File) {}
}
