package com.dratenor.sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.dratenor.sdk.models.Payment

/**
 * Pays payment.instructions (the order string) through the Alipay app SDK. That SDK is reached only
 * by reflection; without it the transaction fails. The callback runs on the main thread with
 * (true, memo) when resultStatus is "9000", otherwise (false, memo).
 */
class Alipay(private val payment: Payment) {

    fun startTransaction(callback: (Boolean, String?) -> Unit) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            var status: String? = null
            var memo: String? = null
            try {
                val clz = Class.forName("com.alipay.sdk.app.PayTask")
                val task = try {
                    clz.getConstructor(Activity::class.java).newInstance(payment.activity)
                } catch (e: Exception) {
                    clz.newInstance()
                }
                val payV2 = clz.getDeclaredMethod("payV2", String::class.java, Boolean::class.javaPrimitiveType)
                payV2.isAccessible = true
                val result = payV2.invoke(task, payment.instructions, true) as? Map<*, *>
                status = result?.get("resultStatus") as? String
                memo = result?.get("memo") as? String
            } catch (e: Throwable) {
                Log.d("ALIPAY", "alipay transaction error: $e")
            }
            val success = status == "9000"
            val message = if (success) (memo ?: "") else memo
            mainHandler.post { callback(success, message) }
        }.start()
    }
}
