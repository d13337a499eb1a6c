package com.netease.nusdk.npsdk.stub;

import com.netease.npsdk.utils.MD5Util;

/**
 * The order sign: the MD5 of the order id and the role id joined.
 */
public class MD5 {
    public static String sign(String orderId, String roleId) {
        return MD5Util.MD5(orderId + roleId);
    }
}
