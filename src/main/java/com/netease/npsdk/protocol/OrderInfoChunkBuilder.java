/*
 * Serializes one order into an ORDER_INFO chunk, writing the whole payload through the inherited
 * PacketWriter while the object is constructed. The context-only constructor reads the order from
 * the static NomOrderInfo fields. The product constructor reads the order stored in GoogleConfigs
 * and falls back to setEmptyOrder when that order is missing, has no id, or belongs to another
 * product. Every writer emits the same field sequence, so a change to the layout must be repeated
 * in each: timestamp, product name, fee, user id, user extend, order id, callback URL, order type,
 * callback info, game id, product id, currency type.
 */
package com.netease.npsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.ORDER_INFO;

    public OrderInfoChunkBuilder(Context context) {
        super(TAG);
        LogHelper.log("OrderInfo+++3++++++" + NomOrderInfo.getOrderId());
        PacketWriter pw = getPacketWriter();
        // The timestamp records when the chunk is built, not when the order was created.
        pw.writeU64(System.currentTimeMillis());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
        // The int cast narrows the fee before it is written as U32, so a fee that does not fit in
        // an int is not sent unchanged.
        pw.writeU32((int) NomOrderInfo.getTotalFee());
        // User id and extend come from the static UserInfo rather than from the order, so they
        // reflect whichever user is set when the chunk is built.
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
        pw.writeU8(NomOrderInfo.getOrderType());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
        pw.writeU64(NomOrderInfo.getGameId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
    }

    /**
     * productId must be non-null, because it is compared with equals before anything is written.
     * Example: a stored order for product A and a call for product B take the second branch and
     * write an empty order.
     */
    public OrderInfoChunkBuilder(Context context, String productId) {
        super(TAG);
        OrderInfo orderInfo = GoogleConfigs.getInstance(context).getOrderInfo();
        // A missing stored order and a stored order with an empty id are handled the same way:
        // both produce the placeholder payload rather than an error.
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getOrderId())) {
            setEmptyOrder();
        } else if (!productId.equals(orderInfo.getProductId())) {
            setEmptyOrder();
        } else {
            LogHelper.log("OrderInfo+++4++++++" + orderInfo.getOrderId());
            PacketWriter pw = getPacketWriter();
            pw.writeU64(System.currentTimeMillis());
            pw.writeUTF8WithULEB128Length(orderInfo.getProductName());
            pw.writeU32((int) orderInfo.getTotalFee());
            pw.writeU64(UserInfo.getUserId());
            pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
            pw.writeUTF8WithULEB128Length(orderInfo.getOrderId());
            pw.writeUTF8WithULEB128Length(orderInfo.getCallbackUrl());
            pw.writeU8(orderInfo.getOrderType());
            pw.writeUTF8WithULEB128Length(orderInfo.getCallbackInfo());
            pw.writeU64(orderInfo.getGameId());
            pw.writeUTF8WithULEB128Length(orderInfo.getProductId());
            pw.writeUTF8WithULEB128Length(orderInfo.getCurrentcyType());
        }
    }

    @Override
    public void buildContent() {

    }

    private void emptyOrderChunkTest() {
        OrderInfo orderInfo = new OrderInfo();
        System.out.println("test start");
        System.out.println("currentTimeMillis  " + System.currentTimeMillis());
        System.out.println("getProductName " + orderInfo.getProductName());
        System.out.println("getTotalFee " + (int) orderInfo.getTotalFee());
        System.out.println("getUserId " + UserInfo.getUserId());
        System.out.println("getExtend " + UserInfo.getExtend());
        System.out.println("getOrderId " + orderInfo.getOrderId());
        System.out.println("getCallbackUrl " + orderInfo.getCallbackUrl());
        System.out.println("getOrderType " + orderInfo.getOrderType());
        System.out.println("getCallbackInfo " + orderInfo.getCallbackInfo());
        System.out.println("getGameId " + orderInfo.getGameId());
        System.out.println("getProductId " + orderInfo.getProductId());
        System.out.println("getCurrentcyType " + orderInfo.getCurrentcyType());
    }

    /**
     * Writes the same layout from a freshly constructed OrderInfo. The order fields therefore hold
     * that class's defaults, while the timestamp, user id and extend are still real values, so the
     * chunk stays well formed even when no matching order exists.
     */
    private void setEmptyOrder() {
        OrderInfo orderInfo = new OrderInfo();
        PacketWriter pw = getPacketWriter();
        pw.writeU64(System.currentTimeMillis());
        pw.writeUTF8WithULEB128Length(orderInfo.getProductName());
        pw.writeU32((int) orderInfo.getTotalFee());
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
        pw.writeUTF8WithULEB128Length(orderInfo.getOrderId());
        pw.writeUTF8WithULEB128Length(orderInfo.getCallbackUrl());
        pw.writeU8(orderInfo.getOrderType());
        pw.writeUTF8WithULEB128Length(orderInfo.getCallbackInfo());
        pw.writeU64(orderInfo.getGameId());
        pw.writeUTF8WithULEB128Length(orderInfo.getProductId());
        pw.writeUTF8WithULEB128Length(orderInfo.getCurrentcyType());
    }

    private void setOrderFromMemory() {
        PacketWriter pw = getPacketWriter();
        pw.writeU64(System.currentTimeMillis());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
        pw.writeU32((int) NomOrderInfo.getTotalFee());
        pw.writeU64(UserInfo.getUserId());
        pw.writeUTF8WithULEB128Length(UserInfo.getExtend());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
        pw.writeU8(NomOrderInfo.getOrderType());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
        pw.writeU64(NomOrderInfo.getGameId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
        pw.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
    }
}
