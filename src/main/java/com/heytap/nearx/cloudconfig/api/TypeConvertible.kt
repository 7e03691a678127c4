/*
 * Retrofit.query casts the result of transform back to a string map.
 */
package com.heytap.nearx.cloudconfig.api

/** A converter that also rewrites a caller's query into the stored form. */
interface TypeConvertible {
    fun transform(o: Any?): Any?
}
