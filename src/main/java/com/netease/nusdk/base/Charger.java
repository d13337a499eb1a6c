/*
 * Subclasses supply charge and pay, and call createOrder to get an order id: it writes the body
 * with IPW, sends it with ComReq, and in the reply listener parses the data with a PacketParser
 * that knows only ORDER_DECODER. Each outcome ends in afterSuccess with the NEOrder or afterFailed
 * with a message.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.packet.DecodeException;
import com.netease.nusdk.packet.PacketDecoder;
import com.netease.nusdk.packet.PacketItem;
import com.netease.nusdk.packet.PacketParser;
import com.netease.nusdk.utils.ByteReader;
import com.netease.nusdk.utils.Utils;

/**
 * A channel's payments. createOrder asks the order server for an order id first: the request body
 * (packet ORDER_REQUEST) carries the item, price, count, product, currency, callback info and URL
 * and the user id; the reply (packet ORDER_REPLY) a code, then the order id, or a message.
 */
public abstract class Charger implements ICharger {
    /**
     * ORDER_REQUEST is passed as both the request and the response type to ComReq; ORDER_REPLY is
     * the id the decoder is registered under and tags its item with.
     */
    public static final int ORDER_REQUEST = 0x20;
    public static final int ORDER_REPLY = 0x21;

    private static final PacketDecoder ORDER_DECODER = new PacketDecoder() {
        @Override
        public PacketItem decode(byte[] data, int offset, int length) throws DecodeException {
            ByteReader reader = new ByteReader(data, offset, length);
            // The status code comes first; any nonzero value makes the rest a message, read as a
            // prefixed string and thrown as a DecodeException.
            int code = reader.readShort();
            if (code != 0) {
                throw new DecodeException(reader.readPrefixedString(-1, 2));
            }
            // The unsigned 32-bit id is held in a long, so the bytes FF FF FF FF give 4294967295,
            // not -1.
            long orderId = reader.readUnsignedInt();
            // The flag is checked after the read, so a reply too short for the id fails here
            // instead of yielding an order.
            if (reader.error) {
                throw new DecodeException("BO");
            }
            return new PacketItem(ORDER_REPLY, new NEOrder(orderId));
        }
    };

    @Override
    public abstract void charge(Context context, PayInfo payInfo);

    @Override
    public abstract void pay(Context context, PayInfo payInfo);

    protected void createOrder(Context context, final PayInfo payInfo, final DoAfter doAfter, Object extra) {
        IPW body = new IPW();
        // Field order and the 2-byte length prefixes must match what the order server reads; null
        // strings go out as empty ones via text().
        body.writeUTF8WithLength(text(payInfo.itemName), 2);
        body.writeI32(payInfo.unitPrice);
        body.writeI32(payInfo.defaultCount);
        body.writeUTF8WithLength(text(payInfo.mProductId), 2);
        body.writeUTF8WithLength(text(payInfo.mCurrentcyType), 2);
        body.writeUTF8WithLength(text(payInfo.callbackInfo), 2);
        body.writeUTF8WithLength(text(payInfo.callbackUrl), 2);
        // The user id is the last field, written as a 64-bit value.
        body.writeI64(Utils.getUserId());
        new ComReq().request(context, body, ORDER_REQUEST, ORDER_REQUEST, new IHttpListener() {
            @Override
            public void response(boolean ok, byte[] data, String msg) {
                if (!ok) {
                    // A transport failure passes ComReq's message on with no exception.
                    doAfter.afterFailed(msg, null);
                    return;
                }
                NEOrder order;
                try {
                    PacketParser parser = new PacketParser();
                    parser.registerHandler(ORDER_REPLY, ORDER_DECODER);
                    // Only ORDER_REPLY has a handler; a reply without that item fails as "no
                    // order".
                    PacketItem item = parser.parse(data).itemsById.get(ORDER_REPLY);
                    if (item == null) {
                        doAfter.afterFailed("no order", null);
                        return;
                    }
                    order = (NEOrder) item.value;
                } catch (Exception e) {
                    // When the exception wraps a cause, the cause's message is used; otherwise the
                    // exception's own text.
                    doAfter.afterFailed(e.getCause() != null ? e.getCause().getMessage() : e.toString(), e);
                    return;
                }
                // The optional payCallback hears the order id as a decimal string before doAfter
                // is told of success.
                if (payInfo.payCallback != null) {
                    payInfo.payCallback.onOderNo(String.valueOf(order.orderId));
                }
                doAfter.afterSuccess(order);
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
