/*
 * Runs submitted tasks one at a time, in submission order, on a daemon thread that never blocks
 * JVM exit.
 */
package com.heytap.nearx.cloudconfig.util

import java.util.concurrent.Executors

/** The client's one background thread: checks, installs and state changes run on it in turn. */
object TaskExecutor {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "cloudconfig").apply { isDaemon = true } }

    fun execute(task: Runnable) = executor.execute(task)
}
