/*
 * Builds the binary body of an event request. The constructor reserves a 32-bit count slot at the
 * start, and each addUserEvent appends one record and raises the count. endAddUserEvent then
 * writes the final count into the slot. It must run after the last addUserEvent, or the slot stays
 * 0.
 */
package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class AppEventChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.EVENT_REQ;
    private int attrCount;

    public AppEventChunkBuilder() {
        super(TAG);
        // Placeholder for the event count, overwritten at offset 0 by endAddUserEvent.
        getPacketWriter().writeU32(0);
        attrCount = 0;
    }

    public void addUserEvent(int eventType, long deviceId, long appid, String appVersion,
                             long channelid, long userid, String userRoleid,
                             String userlevel, int networkType, long timestamp, int apptime, int eventValue2) {
        attrCount++;
        PacketWriter attr = getPacketWriter();
        // Fixed record layout: U16 for the event and network types, U64 for the numeric ids and
        // the three trailing values, with apptime and eventValue2 widened from int, and UTF-8
        // strings prefixed by a ULEB128 length.
        attr.writeU16(eventType);
        attr.writeU64(deviceId);
        attr.writeU64(appid);
        attr.writeUTF8WithULEB128Length(appVersion);
        attr.writeU64(channelid);
        attr.writeU64(userid);
        attr.writeUTF8WithULEB128Length(userRoleid);
        attr.writeUTF8WithULEB128Length(userlevel);
        attr.writeU16(networkType);
        attr.writeU64(timestamp);
        attr.writeU64(apptime);
        attr.writeU64(eventValue2);
        String log = "addUserEvent eventType:" + eventType + ", deviceId:" + deviceId + ", appid:" + appid + ", appVersion:" + appVersion + ", channelid:" + channelid + ", userid:" + userid
                + ", userRoleid:" + userRoleid + ", userlevel:" + userlevel + ", networkType:" + networkType + ", timestamp:" + timestamp + ", eventValue1:" + apptime
                + ", eventValue2:" + eventValue2;
        LogHelper.log(log);
        AndroidUtils.log("【ChunkBuilder】" + log);
    }

    public void endAddUserEvent() {
        // For example, after two addUserEvent calls the leading 0 becomes 2.
        getPacketWriter().writeI32At(attrCount, 0);
    }
}
