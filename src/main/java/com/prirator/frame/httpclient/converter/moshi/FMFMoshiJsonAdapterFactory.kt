/*
 * Supplies Moshi adapters for a fixed set of types: String, Boolean, Number and Int by exact type
 * match, and ArrayList, CopyOnWriteArrayList, HashMap, LinkedHashMap and ConcurrentHashMap by raw
 * type. Collection and map adapters are built from element, key and value adapters requested from
 * the same Moshi, so their contents go through whatever factories that Moshi holds. Any other type
 * yields null, which lets Moshi continue to its other factories.
 */
package com.prirator.frame.httpclient.converter.moshi

import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiArrayListJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiBooleanJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiConcurrentHashMapJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiCopyOnWriteArrayListJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiHashMapJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiIntJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiLinkedHashMapJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiNumberJsonAdapter
import com.prirator.frame.httpclient.converter.moshi.adapter.MoshiStringJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

public class FMFMoshiJsonAdapterFactory  : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Matches use ==, so a subtype such as Long or Double does not reach the Number branch,
        // while Boolean and Int match both the boxed and the primitive class.
        if(type == String::class.java){
            return MoshiStringJsonAdapter()
        }else if(type == Boolean::class.javaObjectType || type == Boolean::class.javaPrimitiveType){
            return MoshiBooleanJsonAdapter()
        }else if(type == Number::class.java ){
            return MoshiNumberJsonAdapter()
        }else if(type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType) {
            return MoshiIntJsonAdapter()
        }else if(Types.getRawType(type) == ArrayList::class.java){
            val elementType= Types.collectionElementType(type, ArrayList::class.java)
            val elementAdapter : JsonAdapter<Any> = moshi.adapter<Any>(elementType)
            // nullSafe() reads a JSON null as null and writes a null list as JSON null, so the
            // list adapter itself only handles non-null values.
            return MoshiArrayListJsonAdapter(elementAdapter).nullSafe()
        } else if(Types.getRawType(type) == CopyOnWriteArrayList::class.java) {
            val elementType = Types.collectionElementType(type, CopyOnWriteArrayList::class.java)
            val elementAdapter: JsonAdapter<Any> = moshi.adapter<Any>(elementType)
            return MoshiCopyOnWriteArrayListJsonAdapter(elementAdapter).nullSafe()
        } else if(Types.getRawType(type) == HashMap::class.java  && type is ParameterizedType) {
            val pt = type as ParameterizedType
            // Index 0 is the key type and index 1 the value type; with fewer than two arguments
            // this branch produces nothing and the method returns null.
            if (pt.actualTypeArguments.size > 1) {
                val keyType = pt.actualTypeArguments[0]
                val valueType = pt.actualTypeArguments[1]
                val keyAdapter: JsonAdapter<Any> = moshi.adapter<Any>(keyType)
                val valueAdapter: JsonAdapter<Any> = moshi.adapter<Any>(valueType)
                return MoshiHashMapJsonAdapter(keyAdapter, valueAdapter).nullSafe()
            }
        } else if(Types.getRawType(type) == LinkedHashMap::class.java  && type is ParameterizedType) {
            val pt = type  as ParameterizedType
            if (pt.actualTypeArguments.size > 1) {
                val keyType = pt.actualTypeArguments[0]
                val valueType = pt.actualTypeArguments[1]
                val keyAdapter: JsonAdapter<Any> = moshi.adapter<Any>(keyType)
                val valueAdapter: JsonAdapter<Any> = moshi.adapter<Any>(valueType)
                return MoshiLinkedHashMapJsonAdapter(keyAdapter, valueAdapter).nullSafe()
            }
        }else  if(Types.getRawType(type) == ConcurrentHashMap::class.java && type is ParameterizedType) {
            val pt = type  as ParameterizedType
            if (pt.actualTypeArguments.size > 1) {
                val keyType = pt.actualTypeArguments[0]
                val valueType = pt.actualTypeArguments[1]
                val keyAdapter: JsonAdapter<Any> = moshi.adapter<Any>(keyType)
                val valueAdapter: JsonAdapter<Any> = moshi.adapter<Any>(valueType)
                return MoshiConcurrentHashMapJsonAdapter(keyAdapter, valueAdapter).nullSafe()
            }
        }
        // Reached for unmatched types and for map branches that had no key and value types.
        return null;
    }
}
