package com.dratenor.sdk.models

import android.app.Activity

/**
 * One payment handed to PaymentManager: the server's payment id, the provider's instructions,
 * the provider, and the activity that gets the result (if it is a PaymentManagerEventListener).
 */
class Payment {
    var id: Int = 0
    var instructions: String? = null
    var type: PaymentProvider? = null
    var activity: Activity? = null

    enum class PaymentProvider {
        NONE,
        ALIPAY,
        WECHAT
    }
}
