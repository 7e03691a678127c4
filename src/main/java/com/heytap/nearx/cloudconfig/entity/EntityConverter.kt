/*
 * Turns a stored CoreEntity row, whose columns data1 to data20 hold strings, into a caller's type
 * T, and rewrites query maps keyed by field names into maps keyed by those columns. The companion
 * factory builds a converter whenever the input type is CoreEntity, with the requested output type
 * as the target. For a scalar target, convert parses data1 alone; for any other class,
 * convertEntity creates an instance and fills each field marked with FieldIndex from the column of
 * that index through parseValue. Failures are logged and give null, or the unchanged map for
 * queries.
 */
package com.heytap.nearx.cloudconfig.entity

import com.heytap.nearx.cloudconfig.Retrofit
import com.heytap.nearx.cloudconfig.anotation.FieldIndex
import com.heytap.nearx.cloudconfig.api.Converter
import com.heytap.nearx.cloudconfig.api.TypeConvertible
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.log.Logger
import java.lang.annotation.Annotation
import java.lang.reflect.Type

/**
 * entityType must be a Class for entity and query conversion; any other Type makes the cast throw,
 * which is caught and logged.
 */
internal class EntityConverter<T>(
        private val entityType: Type,
        private val annotations: Array<Annotation>,
        private val retrofit: Retrofit
) : Converter<CoreEntity, T>, TypeConvertible {

    companion object {

        val defaultFactory = object : Converter.DefaultFactory() {}

        val factory = object : Converter.Factory() {

            // Any inType other than CoreEntity falls through to the base factory's behaviour.
            override fun <In, Out> createConverter(retrofit: Retrofit, inType: Type, outType: Type): Converter<In, Out>? {
                return if (inType == CoreEntity::class.java) {
                    EntityConverter<Out>(outType, arrayOf(), retrofit) as Converter<In, Out>
                } else {
                    super.createConverter(retrofit, inType, outType)
                }
            }
        }
    }


    /**
     * Keys are the primitive classes, so a field whose type is a boxed class such as
     * java.lang.Integer matches no branch and gives null, as do numbers that fail to parse;
     * Boolean gives true only for "true" in any case, so "yes" yields false and is still set.
     */
    private fun parseValue(value: String, type: Type): Any? = when (type) {
        String::class.java -> value
        Short::class.java -> value.toShortOrNull()
        Int::class.java -> value.toIntOrNull()
        Long::class.java -> value.toLongOrNull()
        Float::class.java -> value.toFloatOrNull()
        Double::class.java -> value.toDoubleOrNull()
        Boolean::class.java -> value.toBoolean()
        else -> null
    }

    private fun convertEntity(entity: CoreEntity): T? {
        try {
            val cls = entityType as Class<*>
            // Needs an accessible no-argument constructor; otherwise the exception is caught below
            // and the result is null.
            val instance = cls.newInstance() ?: return null
            val fields = cls.declaredFields
            for (field in fields) {
                val anno = field.getAnnotation(FieldIndex::class.java) ?: continue
                // Indexes outside 1..20 give null, so that field is never set.
                val value: Any? = when (anno.index) {
                    1 -> parseValue(entity.data1, field.type)
                    2 -> parseValue(entity.data2, field.type)
                    3 -> parseValue(entity.data3, field.type)
                    4 -> parseValue(entity.data4, field.type)
                    5 -> parseValue(entity.data5, field.type)
                    6 -> parseValue(entity.data6, field.type)
                    7 -> parseValue(entity.data7, field.type)
                    8 -> parseValue(entity.data8, field.type)
                    9 -> parseValue(entity.data9, field.type)
                    10 -> parseValue(entity.data10, field.type)
                    11 -> parseValue(entity.data11, field.type)
                    12 -> parseValue(entity.data12, field.type)
                    13 -> parseValue(entity.data13, field.type)
                    14 -> parseValue(entity.data14, field.type)
                    15 -> parseValue(entity.data15, field.type)
                    16 -> parseValue(entity.data16, field.type)
                    17 -> parseValue(entity.data17, field.type)
                    18 -> parseValue(entity.data18, field.type)
                    19 -> parseValue(entity.data19, field.type)
                    20 -> parseValue(entity.data20, field.type)
                    else -> null
                }
                if (null != value) {
                    // Lets private fields be written.
                    field.isAccessible = true
                    field.set(instance, value)
                }
            }
            // Unchecked cast; a mismatch with T only shows where the caller uses the result.
            return instance as T
        } catch (e: Exception) {
            Logger.error("EntityConverterImpl", e.message ?: "convertToObjError", e)
        }
        return null
    }

    /**
     * Example: with entityType Int, data1 "42" gives 42 and data1 "4x" gives null; other columns
     * are ignored for scalar targets.
     */
    override fun convert(value: CoreEntity): T? = when (entityType) {
        String::class.java -> value.data1 as T
        Short::class.java -> value.data1.toShortOrNull() as T
        Int::class.java -> value.data1.toIntOrNull() as T
        Long::class.java -> value.data1.toLongOrNull() as T
        Float::class.java -> value.data1.toFloatOrNull() as T
        Double::class.java -> value.data1.toDoubleOrNull() as T
        Boolean::class.java -> value.data1.toBoolean() as T
        else -> convertEntity(value)
    }

    override fun transform(o: Any?): Any? {
        return convertQuery(o as MutableMap<String, String>)
    }

    /**
     * For an entity class, keeps only keys naming a declared field with FieldIndex and renames
     * them, e.g. {"name" to "a"} with name at index 3 becomes {"data3" to "a"}; other keys are
     * dropped. For String or a primitive class, the map comes back unchanged.
     */
    fun convertQuery(value: MutableMap<String, String>): MutableMap<String, String> {
        try {
            if (Any::class.java.isAssignableFrom(entityType as Class<*>) && entityType != String::class.java) {
                val result = linkedMapOf<String, String>()
                val entityFields = (entityType as Class<*>).declaredFields
                entityFields.filter { value.containsKey(it.name) }.forEach {
                    it.getAnnotation(FieldIndex::class.java)?.apply {
                        result["data$index"] = value[it.name].toString()
                    }
                }
                return result
            }
        } catch (e: Exception) {
            Logger.error("EntityConverterImpl", e.message ?: "convertQueryError", e)
        }
        return value
    }
}
