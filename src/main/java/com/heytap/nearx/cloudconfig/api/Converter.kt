package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.Retrofit
import java.lang.reflect.Type

/** Turns a value read from a config into the type a caller asked for. */
interface Converter<In, Out> {

    fun convert(value: In): Out?

    /** Makes the converter for an (in, out) pair of types, or null where it has none. */
    abstract class Factory {
        open fun <In, Out> createConverter(retrofit: Retrofit, inType: Type, outType: Type): Converter<In, Out>? = null
    }

    /** Asked last: hands a value on as it is when in and out are one type. */
    abstract class DefaultFactory : Factory() {
        @Suppress("UNCHECKED_CAST")
        override fun <In, Out> createConverter(retrofit: Retrofit, inType: Type, outType: Type): Converter<In, Out>? =
            if (inType != outType) null else object : Converter<In, Out> {
                override fun convert(value: In): Out? = value as Out
            }
    }
}
