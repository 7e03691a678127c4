/*
 * Retrofit.query asks its factories in order for a CoreEntity-to-entity converter and uses the
 * first one that is not null.
 */
package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.Retrofit
import java.lang.reflect.Type

/** Turns a value read from a config into the type a caller asked for. */
interface Converter<In, Out> {

    fun convert(value: In): Out?

    /** Makes the converter for an (in, out) pair of types, or null where it has none. */
    abstract class Factory {
        // Returning null by default lets a factory override only the pairs it serves.
        open fun <In, Out> createConverter(retrofit: Retrofit, inType: Type, outType: Type): Converter<In, Out>? = null
    }

    /** Asked last, where no other factory has a converter. */
    abstract class DefaultFactory : Factory()
}
