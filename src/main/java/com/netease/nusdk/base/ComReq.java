/*
 * Sends one request: the IPW payload is serialized into a body packet alongside device, version
 * and system packets, the combined bytes go through ByteCrypto.unmask, and the result is handed to
 * the shared Digest's sender with a RequestConfig aimed at NEConst.ORDER_URL. When sending returns
 * null or anything throws, the listener is called directly with a failure.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.core.Digest;
import com.netease.nusdk.http.RequestConfig;
import com.netease.nusdk.packet.BodyPacket;
import com.netease.nusdk.packet.DeviceInfoPacket;
import com.netease.nusdk.packet.PacketMessage;
import com.netease.nusdk.packet.SystemPacket;
import com.netease.nusdk.packet.VersionPacket;
import com.netease.nusdk.utils.ByteCrypto;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

public class ComReq {
    private Digest request;

    public ComReq() {
        request = new Digest();
    }

    public void request(
            Context context,
            IPW ipw, int type, int tag,
            IHttpListener iHttpListener) {
        ByteWriter bw = new ByteWriter();
        bw.writeBytes(ipw.toByteArray());
        // The single Digest built in the constructor is reused, so every call overwrites its
        // callback and requestId with this call's listener and tag.
        Digest r = request;
        r.callback = iHttpListener;
        r.requestId = tag;
        try {
            PacketMessage pkt = new PacketMessage();
            pkt.addPacket(new DeviceInfoPacket());
            pkt.addPacket(new VersionPacket(IUtils.bytesToString(NEChannelConst.VERSION)));
            pkt.addPacket(new SystemPacket());
            pkt.addPacket(new BodyPacket(type, bw));
            byte[] packet = pkt.toBytes();
            Utils.getRandom();
            byte[] mask = ByteCrypto.unmask(packet);
            RequestConfig rc = new RequestConfig(new String(NEConst.ORDER_URL), r.listener, r, Utils.getMainHandler());
            rc.put(RequestConfig.BODY, mask);
            // A non-null result means the request was handed off; null, or any exception above,
            // falls through to the failure callback below.
            if ((r.sender.send(rc, true)) != null) {
                return;
            }
        } catch (Exception ignore) {
        }

        iHttpListener.response(false, null, "");
    }
}
