package com.dratenor.sdk

import android.util.Log

import com.dratenor.sdk.models.Payment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

/**
 * Sends payment.instructions (WeChat's app-pay parameters as JSON: appid, partnerid, prepayid,
 * package, noncestr, timestamp, sign) to the WeChat app. WeChat's answer comes back through
 * WXPayEntryActivity; the callback is called here only when the request cannot be sent.
 */
class WeChat(private val payment: Payment) {

    fun startTransaction(callback: (Boolean, String?) -> Unit) {
        try {
            val params = JSONObject(payment.instructions ?: "")
            val appId = params.getString("appid")
            val api = WXAPIFactory.createWXAPI(payment.activity, appId)
            api.registerApp(appId)

            val req = PayReq()
            req.appId = appId
            req.partnerId = params.getString("partnerid")
            req.prepayId = params.getString("prepayid")
            req.packageValue = params.getString("package")
            req.nonceStr = params.getString("noncestr")
            req.timeStamp = params.getString("timestamp")
            req.sign = params.getString("sign")

            if (!api.sendReq(req)) {
                callback(false, null)
            }
        } catch (e: Exception) {
            Log.d("WECHAT", "wechat transaction error: $e")
            callback(false, null)
        }
    }
}
