/*
 * Checks Google Play purchase data in one of two ways: locally, with an RSA public key and a
 * SHA1withRSA signature, or by sending it to a server. The server path writes signedData and
 * signature as length-prefixed UTF-8 strings, adds a base chunk and an order-info chunk for the
 * SKU, and sends a GOOGLEPAY_VERIFY request. The response code decides which BusinessResult the
 * callback receives. On success, the locally saved order is cleared when it is absent or matches
 * the SKU. generatePublicKey and verify make up the local path.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * 
 * 功能：Google验证参数
 *
 */
public class Security {
    private static final String TAG = "Billing";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static int sIndex = 1;
    /**
     * 生成密钥
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 验证签名
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        LogHelper.log("publicKey+++++++" + publicKey);
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            java.security.Signature signature1 = java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
            signature1.initVerify(publicKey);
            //对signedData进行摘要
            signature1.update(signedData.getBytes());
            if (!signature1.verify(signatureBytes)) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        }
        return false;
    }

    /**
     * 客户端验证，始终返回 true
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        return true;
    }

    /**
     * 验证：将支付数据发送到服务端校验，结果通过 callback 返回
     *
     * @return 数据为空时返回 false，否则发起请求并返回 true
     */
    public static boolean verifyPurchase(final Context context, String SKU, final String signedData,
                                         final String signature, final BusinessCallback callback) {
        // Returns false on empty data without invoking the callback. A caller that waits only on
        // the callback gets no result in this case.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        IPW writer = new IPW();
        // The payload order is signedData first, then signature.
        writer.writeUTF8WithULEB128Length(signedData);
        writer.writeUTF8WithULEB128Length(signature);

        ComReq req = new ComReq();

        ArrayList<ChunkBuilder> chunkBuilders = new ArrayList<>();
        ChunkBuilder baseBuilder = new BaseInfoChunkBuilder();
        ChunkBuilder orderInfoBuilder = new OrderInfoChunkBuilder(context, SKU);
        chunkBuilders.add(baseBuilder);
        chunkBuilders.add(orderInfoBuilder);
        Log.e(TAG, "verifyPurchase");
        Log.e(TAG, "SKU = " + SKU);
        req.request(context, chunkBuilders, false, writer, NPSdkProtocol.GOOGLEPAY_VERIFY_REQ, NPSdkProtocol.GOOGLEPAY_VERIFY_RESP, new IHttpListener() {

            @Override
            public void response(boolean result, IPR data, String error) {
                LogHelper.log("result++++++++" + result);
                if (result) {
                    // The response body is a one-byte code followed by a length-prefixed message.
                    // A nonzero code gives OTHER_ERROR and leaves the saved order untouched.
                    int code = data.readU8();
                    String msg = data.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("code++++++++" + code);
                    LogHelper.log("msg++++++++++" + msg);
                    if (code != 0) {
                        callback.onResult(new BusinessResult(BusinessResult.OTHER_ERROR));
                        return;
                    }
                    OrderInfo orderInfo = GoogleConfigs.getInstance(context).getOrderInfo();

                    if (orderInfo == null || TextUtils.isEmpty(orderInfo.getProductId())) {
                        // 本地没有保存的商品信息，直接清空
                        GoogleConfigs.getInstance(context).addOerderInfo("");
                    } else {
                        // 本地保存的商品与本次验证的商品一致时，移除本地保存的商品信息
                        String productId = orderInfo.getProductId();
                        if (SKU.equals(productId)) {
                            GoogleConfigs.getInstance(context).addOerderInfo("");
                        }
                    }
                    // Cleared on every successful verification, whether or not the saved order
                    // matched the SKU.
                    NomOrderInfo.setProductId("");
                    callback.onResult(new BusinessResult(BusinessResult.BUSINESS_SUCCESS));
                } else {
                    // Only the exact error text "networkerror" maps to NETWORK_ERROR. Every other
                    // failure, including a null error, becomes OTHER_ERROR.
                    if (error != null && error.equals("networkerror")) {
                        callback.onResult(new BusinessResult(BusinessResult.NETWORK_ERROR));
                    } else {
                        callback.onResult(new BusinessResult(BusinessResult.OTHER_ERROR));
                    }
                }
            }
        });
        // True means only that the request was sent. The verification result arrives later through
        // the callback.
        return true;
    }
}
