/*
 * Retrofit converter that reads the response body as text and parses it into a JSONArray,
 * returning null instead of throwing when parsing fails.
 */
package com.dratenor.sdk.requests.converters

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Converter

internal object JsonArrayBodyConverter : Converter<ResponseBody, JSONArray> {

    override fun convert(value: ResponseBody): JSONArray? {
        return try {
            val `object` = JSONArray(value.string())
            `object`
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

    }
}
