/*
 * Retrofit interface with a single POST to cardauthentication that sends and receives a JSONObject
 * body.
 */
package com.dratenor.sdk.requests

import org.json.JSONObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface Api {

    @POST("cardauthentication")
    fun postCardAuthentication(@Body body: JSONObject): Call<JSONObject>
}
