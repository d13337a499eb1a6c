/*
 * Retrofit converter factory that claims only JSONObject and JSONArray. For any other type it
 * returns null, so Retrofit moves on to the next registered factory.
 */
package com.dratenor.sdk.requests.converters

import java.lang.reflect.Type

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * JSONObject / JSONArray bodies: responses are read by JsonObjectBodyConverter and
 * JsonArrayBodyConverter, request bodies are sent as application/json text.
 */
class JsonConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // The match is on the exact class, so a subclass or a parameterized type is not claimed.
        return when (type) {
            JSONObject::class.java -> JsonObjectBodyConverter
            JSONArray::class.java -> JsonArrayBodyConverter
            else -> null
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (type != JSONObject::class.java && type != JSONArray::class.java) {
            return null
        }
        // One converter serves both types. toString gives the compact JSON text, such as {"a":1},
        // and the body is encoded with the UTF-8 charset named in the media type.
        return Converter<Any, RequestBody> { value ->
            RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value.toString())
        }
    }
}
