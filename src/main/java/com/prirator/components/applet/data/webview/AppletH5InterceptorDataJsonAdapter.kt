/*
 * Reads and writes AppletH5InterceptorData as JSON with Moshi, handling all five string fields
 * through one shared string adapter. fromJson matches each key by its index in the options list
 * and records which keys appeared. Only after the object is closed does it assign those keys to a
 * new instance, so absent keys keep the class defaults. toJson writes all five names every time,
 * including null values.
 */
package com.prirator.components.applet.data.webview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppletH5InterceptorDataJsonAdapter(moshi:Moshi) : JsonAdapter<AppletH5InterceptorData>() {
    /**
     * Order matters: selectName returns the position of a matched name in this list, and the when
     * branches below depend on those positions.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "requestId",
            "module",
            "method",
            "data",
            "callbackId"
        )
    override fun fromJson(reader: JsonReader): AppletH5InterceptorData {
        var requestId: String? = null;
        var module: String? = null;
        var method: String? = null;
        var data: String? = null;
        var callbackId: String? = null;
        reader.beginObject();
        // These flags tell a key sent as null apart from a missing key, though both end up null
        // because the defaults are null.
        var requestId_set = false;
        var module_set = false;
        var method_set = false;
        var data_set = false;
        var callbackId_set = false;
        while (reader.hasNext()){
            when (reader.selectName(options)) {
                0 -> {
                    requestId = nullableStringAdapter.fromJson(reader);
                    requestId_set = true;
                }
                1 -> {
                    module = nullableStringAdapter.fromJson(reader);
                    module_set = true;
                }
                2 -> {
                    method = nullableStringAdapter.fromJson(reader);
                    method_set = true;
                }
                3 -> {
                    data = nullableStringAdapter.fromJson(reader);
                    data_set = true;
                }
                4 -> {
                    callbackId = nullableStringAdapter.fromJson(reader);
                    callbackId_set = true;
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName();
                    // skipValue discards the unknown key's value, including any nested object or
                    // array, so the loop goes on with the next key.
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        // The instance is built only after endObject succeeds, so malformed input throws before
        // any result exists.
        var result =  AppletH5InterceptorData();
        if(requestId_set){
            result.requestId = requestId
        }
        if(module_set){
            result.module = module
        }
        if(method_set){
            result.method = method
        }
        if(data_set){
            result.data = data
        }
        if(callbackId_set){
            result.callbackId = callbackId
        }
        return  result;
    }

    override fun toJson(writer: JsonWriter, value_: AppletH5InterceptorData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("requestId");
        nullableStringAdapter.toJson(writer,value_.requestId);
        writer.name("module");
        nullableStringAdapter.toJson(writer,value_.module);
        writer.name("method");
        nullableStringAdapter.toJson(writer,value_.method);
        writer.name("data");
        nullableStringAdapter.toJson(writer,value_.data);
        writer.name("callbackId");
        nullableStringAdapter.toJson(writer,value_.callbackId);
        writer.endObject();
    }
    /**
     * Declared after the methods but set during construction, so it is ready before fromJson or
     * toJson can run, and "requestId" only names the field in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "requestId");
    override fun toString(): String {
        val string :StringBuilder = StringBuilder(45);
        string.append("GeneratedJsonAdapter(").append("AppletH5InterceptorData").append(')');
        return  string.toString();
    }

}
