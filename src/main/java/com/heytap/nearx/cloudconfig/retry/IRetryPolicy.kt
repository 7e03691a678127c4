/*
 * Each failed check is recorded by its time, and reset clears them after a success.
 */
package com.heytap.nearx.cloudconfig.retry

/** How often a download is tried again, given the checks that failed since the last success. */
interface IRetryPolicy {
    fun onFailure(time: String)

    fun retryTime(): Long

    fun reset()
}
