/*
 * Turns JSON text into an instance of a given class by reflection. The entry points decode bytes
 * as UTF-8, turn empty input into null, build a JSONObject and hand it to toModule, which creates
 * the instance and fills each field from the key of the same name through toValue. toValue and
 * toModule call each other for nested objects and for lists of objects. The throwing variants pass
 * every parse or reflection failure on, while the other variants turn any exception into null.
 */
package com.prirator.frame.httpclient.converter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The old parser: fills a new instance of the class field by field from a JSON object, matching
 * field names to keys (org.json and reflection, no annotations).
 */
object ResponseEntityToModule {

    @JvmStatic
    fun <T> parseJsonToModule(rspBytes: ByteArray?, targetClazz: Class<T>): T? =
        parseJsonToModule(rspBytes?.toString(Charsets.UTF_8), targetClazz)

    @JvmStatic
    fun <T> parseJsonToModule(jsonContent: String?, targetClazz: Class<T>): T? {
        return try {
            parseJsonToModuleThrowException(jsonContent, targetClazz)
        } catch (e: Exception) {
            // Any failure gives null here, from malformed JSON to a missing no-argument
            // constructor or a number that cannot be read.
            null
        }
    }

    @Throws(JSONException::class, NoSuchFieldException::class, IllegalAccessException::class, InstantiationException::class)
    @JvmStatic
    fun <T> parseJsonToModuleThrowException(rspBytes: ByteArray?, targetClazz: Class<T>): T? =
        parseJsonToModuleThrowException(rspBytes?.toString(Charsets.UTF_8), targetClazz)

    @Throws(JSONException::class, NoSuchFieldException::class, IllegalAccessException::class, InstantiationException::class)
    @JvmStatic
    fun <T> parseJsonToModuleThrowException(jsonContent: String?, targetClazz: Class<T>): T? {
        // Null or empty text gives null without parsing; text of only whitespace still reaches
        // JSONObject and throws.
        if (jsonContent.isNullOrEmpty()) return null
        return toModule(JSONObject(jsonContent), targetClazz)
    }

    private fun <T> toModule(json: JSONObject, clazz: Class<T>): T {
        // The class needs a no-argument constructor, which may be private. The walk then goes from
        // the class up through each superclass to Any, so inherited fields are filled too.
        val module = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        var current: Class<*>? = clazz
        while (current != null && current != Any::class.java) {
            for (field in current.declaredFields) {
                // Static and transient fields are never set.
                if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers)) continue
                // A key that is absent or set to JSON null leaves the field at the value the
                // constructor gave it.
                if (!json.has(field.name) || json.isNull(field.name)) continue
                field.isAccessible = true
                field.set(module, toValue(json.get(field.name), field.type, field.genericType))
            }
            current = current.superclass
        }
        return module
    }

    private fun toValue(value: Any, type: Class<*>, genericType: Type): Any? = when {
        type == String::class.java -> value.toString()
        // A number is narrowed directly and a string is parsed: 12 or "12" give 12, and the number
        // 1.5 gives 1. The string "1.5" throws NumberFormatException and fails the whole parse.
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value.toString().toInt()
        type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value.toString().toLong()
        type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value.toString().toDouble()
        type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value.toString().toFloat()
        // Only a real boolean or the text true, in any case, gives true. The number 1 becomes the
        // text "1", which reads as false.
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value as? Boolean ?: value.toString().toBoolean()
        List::class.java.isAssignableFrom(type) && value is JSONArray -> {
            // The element class comes from the first type argument. When that argument is not a
            // plain Class, such as a wildcard, elements stay raw org.json values.
            val itemType = (genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
            val itemClass = itemType as? Class<*> ?: Any::class.java
            (0 until value.length()).map { i ->
                val item = value.get(i)
                // JSONObject.NULL entries are kept as they are instead of being converted.
                if (itemClass == Any::class.java || item == JSONObject.NULL) item else toValue(item, itemClass, itemClass)
            }.toMutableList()
        }
        // A nested object becomes an instance of the field's class through toModule. A field typed
        // Any keeps the raw JSONObject.
        value is JSONObject && type != Any::class.java -> toModule(value, type)
        else -> value
    }
}
