/*
 * Builds the HTTP stack once for each instance. It creates an OkHttp client with 30-second
 * connect, read and write timeouts, plus an interceptor that puts apiToken into every request's
 * Authorization header. It then creates a Retrofit instance on apiUrl that exposes the generated
 * Api, which callers use.
 */
package com.dratenor.sdk.requests

import com.dratenor.sdk.requests.converters.JsonConverterFactory
import com.dratenor.sdk.requests.converters.StringConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

class RequestManager(private val apiToken: String, private val apiUrl: String) {

    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit

    val api: Api

    var unauthorizedHandler: UnauthorizedHandler? = null
        private set

    init {

        // Okhttp client init
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)

        // Inject the auth token
        builder.addInterceptor { chain ->
            val request = chain.request()
            // header replaces any Authorization value already on the request, so the token
            // overrides headers set for a single call.
            val authenticatedRequest = request.newBuilder()
                .header("Authorization", apiToken).build()

            chain.proceed(authenticatedRequest)
        }

        okHttpClient = builder.build()

        // Retrofit init
        retrofit = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(StringConverterFactory())
            .addConverterFactory(JsonConverterFactory())
            .client(okHttpClient).build()

        api = retrofit.create(Api::class.java)

    }

}
