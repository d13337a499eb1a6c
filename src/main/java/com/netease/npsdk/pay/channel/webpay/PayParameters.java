/*
 * Builds the payInfo string sent for a web payment. generate writes a magic number and a two-byte
 * field-count placeholder, then one record per field through the write helpers, each record
 * starting with a two-byte tag. The numeric helpers follow the tag with a fixed byte length and
 * the value, and writeString follows it with a UTF-8 string carrying its own length prefix. The
 * count is patched into the placeholder at the end, so it has to match the records actually
 * written. The packet is then prefixed with its plain length, passed through NPSDK.NPEncode and
 * turned into URL-safe Base64.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.content.Context;
import android.os.Build;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.ScaddrHelper;

import java.util.Random;

public class PayParameters 
{
    /**
     * Bounds the SIM loop in generate, so slot indexes 0 and 1 are queried.
     */
    public static final int MAX_SIM_CARDS = 2; /* 最多支持多少张SIM卡 */

    // 标记起始值
    public static final int MAGIC_FOR_PAYMETHOD = 20180120;
    public static final int MAGIC                = 20180119;
    private static final int ProtocolVersion     = 0; 

    // 公用参数
    public static final int APP_ID               = 1;  /* 应用Id */
    public static final int CHANNEL_ID           = 2;  /* 渠道Id */
    public static final int TIME_STAMP           = 3;  /* 时间戳 */
    public static final int IMEI                 = 4;  /* 设备IMEI号 */
    public static final int MAC                  = 5;  /* 设备MAC地址 */
    public static final int MODEL                = 6;  /* 设备机型*/
    public static final int SCREEN_WIDTH         = 7;  /* 屏幕宽度 */
    public static final int SCREEN_HEIGHT        = 8;  /* 屏幕高度 */
    public static final int MEMORY               = 9;  /* 设备内存 */
    public static final int MANUFACTURER         = 10;  /* 设备厂商 */
    public static final int ANDROID_VERSION      = 11;
    public static final int PRODUCT_NAME         = 12; /* 商品名称 */
    public static final int PRODUTC_PRICE        = 13; /* 商品价格 */
    public static final int USER_ID              = 14; /* 用户Id */
    public static final int APP_USER             = 15; /* 用户扩展信息 */
    public static final int ORDER_ID             = 16; /* 订单Id */

    // 渠道参数
    public static final int YJ_PAY_TYPE          = 17; /* 移动支付相关信息 */
    public static final int CALLBACK_URL         = 20; /* 通知器地址 */
    public static final int UI_SIM_SCADDR        = 23;
    public static final int SDK_ID               = 24; /* 平台标识 */
    public static final int TRADE_TYPE           = 25; /* 交易类型 */
    public static final int TAG_PROTOCOL_VER     = 26; /* 协议版本 */
    public static final int TAG_SUB_PAY_METHOD   = 27; /* 支付子类型 */
    public static final int TAG_APP_NAME         = 28; /* 应用名称 */
    public static final int TAG_PLATFORM         = 29; /* 平台标识 */
    public static final int TAG_GAME_ID          = 30; /* gameId */
    public static final int TAG_CALLBACK_INFO    = 31; /* callback information */
    public static final int TAG_LANGUAGE         = 39; /* 语言 */
    public static final int TAG_PRODUCT_ID       = 40; /* 商品Id */
    public static final int TAG_CURRENT_CY_TYPE  = 41; /* 币种 */

    public static final int PAY_ID               = 19;
    public static final int WEB_PAY_TYPE         = 18; /* 网页支付子通道值 */
    public static final int UI_SIM_PLMN          = 22;
    public static final int UI_SIM_IMSI          = 21;

    /**
     * ORed into the SIM tags for the second slot; for example, the IMSI tag becomes 21 | 0x1000 =
     * 0x1015.
     */
    public static final int UI_SIM_CARD_2        = 0x1000;

    public static final int MIN_KEY_LEN          = 7;

    /**
     * 生成payInfo字符串
     * @param context
     * @param payId
     * @param timeStamp
     * @param rnd
     * @param payType
     * @param appName
     * @return Base64(URL安全)编码后的payInfo
     */
    public String generate(Context context, int payId, long timeStamp, Random rnd, int payType, String appName)
    {
        // 根据支付类型标志位取值
        int ucgwIndex;
        // Only the lowest bit of the pay type flags matters: 3 or 1 give index 0, and 2 or 0 give
        // 1. The index is then written as a one-byte YJ_PAY_TYPE record.
        if ((IUtils.getPayType() & 1L) != 0)
        {
            ucgwIndex = 0;
        }
        else
        {
            ucgwIndex = 1;
        }

        PacketWriter w = new PacketWriter();
        w.writeI32(MAGIC);
        
        // 字段数占位，最后回填
        int pos = w.getPos();
        // Placeholder for the record count; its offset is kept in pos so writeI16At can overwrite
        // it once the SIM records are known.
        w.writeI16(0);
        long middleAppId = IUtils.getMiddleAppid();
        
        long middleChannelId = IUtils.getMiddleChannelId();
 
        // Twenty fixed records follow, from APP_ID through CALLBACK_URL; they make up the 20 that
        // cnt starts from.
        writeU64(w, APP_ID, middleAppId);
        writeU64(w, CHANNEL_ID, middleChannelId);
        writeU64(w, TIME_STAMP, timeStamp);
        writeString(w, IMEI, DeviceInfo.getIMEI());
        writeString(w, MAC, DeviceInfo.getMacAddress());
        writeString(w, MODEL, DeviceInfo.getModel());
        writeU16(w, SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        writeU16(w, SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        writeU64(w, MEMORY, DeviceInfo.getMemory());
        writeString(w, MANUFACTURER, DeviceInfo.getManufacturer());
        writeString(w, ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));

        writeString(w, PRODUCT_NAME, NomOrderInfo.getProductName());
        writeU32(w, PRODUTC_PRICE, (int)NomOrderInfo.getTotalFee());
        
        writeU64(w, USER_ID,  UserInfo.getUserId());
        writeString(w, APP_USER,UserInfo.getExtend());
        
        writeString(w, ORDER_ID, NomOrderInfo.getOrderId());
        writeU8(w, YJ_PAY_TYPE, ucgwIndex);

        // payType is written twice, here and later as TAG_SUB_PAY_METHOD, and both records are
        // included in the hard-coded counts.
        writeU32(w, WEB_PAY_TYPE, payType);

        writeU32(w, PAY_ID, payId);
        
        writeString(w, CALLBACK_URL,  NomOrderInfo.getCallbackUrl());
        // 以上已写入的字段数
        int cnt = 20;
        
        // Each ready SIM adds three records (IMSI, PLMN and SMS centre number), all counted in
        // cnt; a slot that is not ready adds none. Example: ready slots 0 and 1 give 20 + 6 = 26
        // before the final 11.
        for (int i = 0; i < MAX_SIM_CARDS; ++i) {
        	int optNum = (i > 0) ? UI_SIM_CARD_2 : 0;
        	
        	// SIM卡状态为就绪
        	if (AndroidUtils.getSimState(i) == 5)
        	{
        		String imsi = AndroidUtils.getIMSI(i);
        		writeString(w, UI_SIM_IMSI | optNum, imsi);
                cnt += 1;
                
                String plmn = AndroidUtils.getPLMN(i);
                writeString(w, UI_SIM_PLMN | optNum, plmn);
                
                String smsCenterNumber = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                writeString(w, UI_SIM_SCADDR | optNum, smsCenterNumber);
                
                cnt += 1 + 1;
        	}
        }
       
        // These eleven records are the +11 in the back-filled count, so with one ready SIM the
        // total is 20 + 3 + 11 = 34. Adding or removing a record here needs that constant changed
        // too.
        writeString(w, SDK_ID,  IUtils.getChannelId());
        writeU8(w, TRADE_TYPE,  NomOrderInfo.getOrderType());
        writeU32(w, TAG_PROTOCOL_VER,  ProtocolVersion);
        writeU32(w, TAG_SUB_PAY_METHOD,  payType);
        writeString(w, TAG_APP_NAME,  appName);
        writeU8(w, TAG_PLATFORM,  2);
        writeU64(w, TAG_GAME_ID, NomOrderInfo.getGameId());
        writeString(w, TAG_CALLBACK_INFO,  NomOrderInfo.getCallbackInfo());
        writeString(w, TAG_LANGUAGE,  NPConst.LANG);
        writeString(w, TAG_PRODUCT_ID, NomOrderInfo.getProductId());
        writeString(w, TAG_CURRENT_CY_TYPE, NomOrderInfo.getCurrentcyType());
        
        // 回填字段总数（加上SIM卡之后的11个字段）
        w.writeI16At(cnt + 11, pos);

        // The length written first is the size before NPEncode, so a reader learns the decoded
        // size rather than the size of the encoded bytes that follow.
        PacketWriter hw = new PacketWriter();
        hw.writeI32(w.toByteArray().length);
        hw.write(NPSDK.NPEncode(w.toByteArray()));
        
        return Base64.encodeBase64URLSafeString(hw.toByteArray());
    }

    public int androidVer = Build.VERSION.SDK_INT;
    
    /**
     * Null is written as length 0 with no body, so the tag is still present.
     */
    public void writeBytes(PacketWriter writer, int tag, byte[] bytes)
    {
        writer.writeI16(tag);
        if (bytes == null)
        {
            writer.writeI16(0);
        }
        else
        {
            writer.writeI16(bytes.length);
            writer.write(bytes);
        }
    }
    
    public void writeString(PacketWriter writer, int tag, String string)
    {
        writer.writeI16(tag);
        // A null string is written as an empty string, so the record, already counted, is never
        // skipped.
        if (string == null) {
        	writer.writeUTF8WithULEB128Length("");
        } else {
        	writer.writeUTF8WithULEB128Length(string);
        }
    }
    
    /**
     * The fixed lengths 2, 4, 8 and 1 in these helpers match the width of the value written after
     * them.
     */
    public void writeU16(PacketWriter writer, int tag, int n)
    {
        writer.writeI16(tag);
        writer.writeI16(2);
        writer.writeU16(n);
    }
    
    public void writeU32(PacketWriter writer, int tag, int n)
    {
        writer.writeI16(tag);
        writer.writeI16(4);
        writer.writeU32(n);
    }
    
    public void writeU64(PacketWriter writer, int tag, long n64)
    {
        writer.writeI16(tag);
        writer.writeI16(8);
        writer.writeU64(n64);
    }
    
    public void writeU8(PacketWriter writer, int tag, int n)
    {
        writer.writeI16(tag);
        writer.writeI16(1);
        writer.writeU8(n);
    }
}
