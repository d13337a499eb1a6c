package com.dratenor.sdk.requests.requests

import com.dratenor.sdk.requests.RequestManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Base of the requests sent with a RequestManager's token: createRequest enqueues the call; a
 * successful HTTP answer goes to handleSuccess, anything else to handleOnFailure.
 */
abstract class UnauthorizedRequest<T> {

    lateinit var requestManager: RequestManager

    fun createRequest(call: Call<T>) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    handleSuccess(call, response)
                } else {
                    handleOnFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                handleOnFailure(call, t)
            }
        })
    }

    abstract fun handleSuccess(call: Call<T>, response: Response<T>)

    abstract fun handleOnFailure(call: Call<T>, t: Throwable)
}
