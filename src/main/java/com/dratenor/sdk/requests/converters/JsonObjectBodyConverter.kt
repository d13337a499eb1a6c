/*
 * Retrofit converter that reads the response body as text and parses it into a JSONObject;
 * malformed JSON is printed and yields null, not an exception.
 */
package com.dratenor.sdk.requests.converters

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Converter

internal object JsonObjectBodyConverter : Converter<ResponseBody, JSONObject> {

    override fun convert(value: ResponseBody): JSONObject? {
        return try {
            val `object` = JSONObject(value.string())
            `object`
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

    }
}
