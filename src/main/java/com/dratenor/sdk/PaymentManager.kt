/*
 * Routes a Payment to the Alipay or WeChat flow according to its type and reports the result to
 * the payment's activity. pay chooses the flow. Each flow's completion lambda builds a body map,
 * which holds the message only on success, and passes it to sendCallback. A payment of any other
 * type, such as NONE, starts no flow and gets no callback.
 */
package com.dratenor.sdk

import android.app.Activity
import android.util.Log

import com.dratenor.sdk.models.Payment

class PaymentManager {
    interface PaymentManagerEventListener {
        fun onPaymentSuccess(payment: Payment, body: HashMap<String, Any>)
        fun onPaymentFailure(payment: Payment)
    }

    private fun openAlipay(payment: Payment) {
        Alipay(payment).startTransaction { result, message ->
            Log.d("ALIPAY", "TRANSACTION WAS A SUCCESS -> $result")

            val body = HashMap<String, Any>()

            if (result) {
                body["message"] = message!!
            }

            sendCallback(payment, result, body)
        }
    }

    private fun openWeChat(payment: Payment) {
        WeChat(payment).startTransaction { result: Boolean, message: String? ->
            Log.d("WECHAT", "TRANSACTION WAS A SUCCESS -> $result")

            val body = HashMap<String, Any>()

            if (result) {
                body["message"] = message!!
            }

            sendCallback(payment, result, body)
        }
    }

    private fun sendCallback(payment: Payment, success: Boolean, body: HashMap<String, Any>) {
        // The activity is notified only if it implements PaymentManagerEventListener; otherwise
        // the result is silently dropped.
        if (payment.activity is PaymentManagerEventListener) {
            if (success) {
                (payment.activity as PaymentManagerEventListener).onPaymentSuccess(payment, body)
            } else {
                (payment.activity as PaymentManagerEventListener).onPaymentFailure(payment)
            }
        }
    }

    /**
     * This when has no else branch, so a provider added to the enum needs its own id here before
     * the code compiles.
     */
    fun getMethodId(paymentProvider: Payment.PaymentProvider): Int {
        return when (paymentProvider) {
            Payment.PaymentProvider.NONE -> 0
            Payment.PaymentProvider.ALIPAY -> 24
            Payment.PaymentProvider.WECHAT -> 1066
        }
    }

    fun pay(payment: Payment) {
        payment.also {
            when (it.type) {
                Payment.PaymentProvider.ALIPAY -> openAlipay(payment)
                Payment.PaymentProvider.WECHAT -> openWeChat(payment)
                else -> {}
            }
        }
    }
}
