/*
 * Sends a card authentication request and reports the credit card token through Callback. The
 * constructor points a RequestManager at the test or live host, depending on debug. setRequestBody
 * wraps the map in a JSONObject and hands the call to createRequest. handleSuccess reads
 * CardAuthentication, then CreditCardToken, then Value from the response. If callback is null,
 * results are dropped.
 */
package com.dratenor.sdk.requests.requests

import com.dratenor.sdk.requests.RequestManager

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class CardAuthenticationRequest(apiToken: String, debug: Boolean = false): UnauthorizedRequest<JSONObject>() {

    var callback: Callback? = null

    init {
        val endpoint = if (debug) "https://securetest.dratenor.com/" else "https://secure.dratenor.com/"
        requestManager = RequestManager(apiToken, endpoint)
    }

    fun setRequestBody(body: HashMap<String, Any>) {
        createRequest(requestManager.api.postCardAuthentication(JSONObject(body)))
    }

    override fun handleSuccess(call: Call<JSONObject>, response: Response<JSONObject>) {
        try {
            // If a key is missing, JSONObject's get throws JSONException, which leads to
            // onFailure.
            val token = (response.body()!!["CardAuthentication"] as JSONObject)["CreditCardToken"] as JSONObject

            try {
                callback?.onSuccess(token["Value"].toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                callback?.onFailure()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback?.onFailure()
        }
    }

    override fun handleOnFailure(call: Call<JSONObject>, t: Throwable) {
        callback?.onFailure()
    }

    interface Callback {
        fun onSuccess(creditCardToken: String)
        fun onFailure()
    }
}
