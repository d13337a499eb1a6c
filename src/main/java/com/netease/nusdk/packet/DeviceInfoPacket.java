/*
 * Builds packet type 1, which lists device and app fields as a short id followed by a string
 * value. prepare writes a placeholder count, adds the five fields, and then patches the
 * placeholder with the real count.
 */
package com.netease.nusdk.packet;

import android.content.Context;
import android.os.Build;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

/**
 * 设备信息包
 */
public final class DeviceInfoPacket extends BufferPacket {
    private int count;

    public DeviceInfoPacket() {
        super(1);
    }

    /**
     * 写入字段信息
     * 
     * @param id 该字段键值
     * @param value 对应的值
     */
    private void writeField(int id, String value) {
        // Each field raises the count. A null value is written as an empty string, so a field is
        // never dropped.
        count++;
        ByteWriter writer = getWriter();
        writer.writeShort(id);
        writer.writeString(value == null ? "" : value, 2);

    }

    @Override
    public final void prepare() {
        count = 0;
        ByteWriter writer = getWriter();
        writer.writeShort(0);
        Context context = Utils.getApplicationContext();
        writeField(1, Build.MODEL); // 设备机型
        writeField(2, context.getPackageName()); // 包名
        writeField(3, Utils.getSingInfo()); // 签名信息
        writeField(4, Utils.getAppId(context)); // 产品编码
        writeField(5, Utils.getChannelId(context));// 渠道编号
        // Overwrites the placeholder at offset 0 with the count, 5 here. This relies on the buffer
        // being empty when prepare starts, so that offset 0 holds the placeholder.
        writer.setShortAt(count, 0);
    }
}
