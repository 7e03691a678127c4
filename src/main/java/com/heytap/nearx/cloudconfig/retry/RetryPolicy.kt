/*
 * Failures are kept in a copy-on-write list, so threads may add while others read.
 */
package com.heytap.nearx.cloudconfig.retry

import java.util.concurrent.CopyOnWriteArrayList

/** Tries a download again up to [maxRetries] times, one time fewer for each failed check since the last success. */
class RetryPolicy(private val maxRetries: Int) : IRetryPolicy {
    private val failures = CopyOnWriteArrayList<String>()

    override fun onFailure(time: String) {
        failures.add(time)
    }

    /**
     * For example, with 2 max retries, one failure leaves 1; three failures would give -1, which
     * is clamped to 0.
     */
    override fun retryTime() = (maxRetries - failures.size).coerceAtLeast(0).toLong()

    override fun reset() = failures.clear()
}
