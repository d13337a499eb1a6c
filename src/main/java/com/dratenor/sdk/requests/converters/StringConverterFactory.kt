/*
 * Retrofit converter factory limited to String. It returns converters only when the type is
 * exactly String and null otherwise, leaving every other type to the remaining registered
 * factories.
 */
package com.dratenor.sdk.requests.converters

import java.lang.reflect.Type

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * String bodies, read and sent as plain text.
 */
class StringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type != String::class.java) {
            return null
        }
        // OkHttp's string() reads the whole body into memory, decodes it with the body's charset
        // and closes it.
        return Converter<ResponseBody, String> { value -> value.string() }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (type != String::class.java) {
            return null
        }
        // Because the media type names a charset, the text is encoded as UTF-8 when sent.
        return Converter<String, RequestBody> { value ->
            RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), value)
        }
    }
}
