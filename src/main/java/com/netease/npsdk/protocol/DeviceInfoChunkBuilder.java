/*
 * Builds the device-info chunk as a counted list of tagged properties. Each add method writes the
 * id as SLEB128, then a length and a value or a length-prefixed string, and increments attrCount.
 * endAddProperty writes a 32-bit placeholder, adds the app, device, SIM, platform and device-id
 * properties, and then overwrites the placeholder with the count. Properties added before
 * endAddProperty land ahead of the placeholder but are still counted.
 */
package com.netease.npsdk.protocol;

import android.telephony.TelephonyManager;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;
import com.netease.npsdk.utils.ScaddrHelper;

public class DeviceInfoChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.DEVICE_INFO;

	public final static int MAGIC = 303692378;
	public final static int APP_ID = 1;					//appid
	public final static int CHANNEL_ID = 2;				//channelid
	public final static int PACKAGE_NAME = 3;			//packagename
	public final static int IMEI = 4;					//imei
	public final static int MAC = 5;					//mac地址
	public final static int MODEL = 6;					//机器型号
	public final static int SCREEN_WIDTH = 7;			//宽
	public final static int SCREEN_HEIGHT = 8;			//高
	public final static int MEMORY = 9;					//内存总量
	public final static int MANUFACTURER = 10;			//厂商
	public final static int ANDROID_VERSION = 11;
    public final static int SDK_ID = 12;

    /**
     * For the second card each SIM id is offset by UI_SIM_CARD_2; for example, the IMSI id becomes
     * 13 + 0x1000 = 4109.
     */
    public final static int UI_SIM_IMSI = 13;				//sim卡相关信息
    public final static int UI_SIM_PLMN = 14;
    public final static int UI_SIM_SCADDR = 15;

    public final static int MAX_SIM_CARDS = 2;				//双卡，最多两个
    public final static int UI_SIM_CARD_2 = 0x1000;		// 第二张卡的属性标志位

    public final static int PLATFORM = 16;				//平台信息
    public final static int SDK_VERSION = 17;			//SDK版本号

    public static int LANG = 18;                          //多语言切换
    public static int DEVICE_ID =19;                    //设备标识

    /**
     * Counts every property written since construction; endAddProperty stores it into the
     * placeholder.
     */
    private int attrCount = 0;

    public DeviceInfoChunkBuilder(){
		super(TAG);
        attrCount = 0;
	}

    // 设置字符串属性，一般是串
    public void addProperty(int id, String aValue) {
        // A null string is written as an empty one and still counted, so the property is always
        // present.
        if (aValue == null) {
            aValue = "";
        }
        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        pw.writeUTF8WithULEB128Length(aValue);
    }

    public void addProperty(int id, int[] values) {
        // A null array adds nothing, neither id nor count; otherwise the U16 field holds
        // values.length * 4, e.g. 12 for three values, and each value follows as ULEB128.
        if (values == null) return;
        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        pw.writeU16(values.length * 4);
        for (int i = 0; i < values.length; i++) {
            pw.writeULEB128(values[i]);
        }
    }

    public void addProperty(int id, long[] values) {
        // Same layout as the int[] version, for long values.
        if (values == null) return;
        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        pw.writeU16(values.length * 4);
        for (int i = 0; i < values.length; i++) {
            pw.writeULEB128(values[i]);
        }
    }

    public void addPropertyU16(int id, int aValue) {

        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        // Fixed-size values put their byte size in the U16 before the value: 2 here, then 4, 8 and
        // 1 in the variants below.
        pw.writeU16(2);
        pw.writeU16(aValue);
    }

    public void addPropertyU32(int id, int aValue) {

        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        pw.writeU16(4);
        pw.writeU32(aValue);
    }

    public void addPropertyU64(int id, long aValue) {

        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        pw.writeU16(8);
        pw.writeU64(aValue);
    }

    public void addPropertyU8(int id, int aValue) {
        attrCount++;

        PacketWriter pw = this.getPacketWriter();
        pw.writeSLEB128(id);
        pw.writeU16(1);
        pw.writeU8(aValue);
    }

    public void endAddProperty() {
        PacketWriter pw = this.getPacketWriter();
        // The position is taken before the placeholder, so writeI32At later overwrites exactly
        // those four bytes.
        int startPos = pw.getPos();//取得当前PW的位置
        pw.writeI32(0);

        // 以下顺序很重要，增加属性时，必须写在后面
        this.addPropertyU64(APP_ID, IUtils.getMiddleAppid());
        this.addPropertyU64(CHANNEL_ID, IUtils.getMiddleChannelId());
        this.addProperty(PACKAGE_NAME, DeviceInfo.getPackageName());
        this.addProperty(IMEI, DeviceInfo.getIMEI());
        this.addProperty(MAC, DeviceInfo.getMacAddress());
        this.addProperty(MODEL, DeviceInfo.getModel());
        this.addPropertyU16(SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        this.addPropertyU16(SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        this.addPropertyU64(MEMORY, DeviceInfo.getMemory());
        this.addProperty(MANUFACTURER, DeviceInfo.getManufacturer());
        int androidVersion = DeviceInfo.getAndroidVersion();
        // Sent as decimal text, so an Android version of 29 becomes "29".
        this.addProperty(ANDROID_VERSION, String.valueOf(androidVersion));
        this.addProperty(SDK_ID, IUtils.getChannelId());
        this.addProperty(LANG, NPConst.LANG);

        // Checks two SIM slots; slot 0 uses the base ids and slot 1 adds UI_SIM_CARD_2.
        for (int i = 0; i < MAX_SIM_CARDS; i++) {
            int extInfo = (i > 0 ? UI_SIM_CARD_2 : 0);
            int simState = AndroidUtils.getSimState(i);
            // Only a ready SIM adds its three properties; a slot in any other state adds none, so
            // the count depends on device state.
            if (simState == TelephonyManager.SIM_STATE_READY) {// 5
                String scaddr = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                this.addProperty(UI_SIM_IMSI + extInfo, AndroidUtils.getIMSI(i));
                this.addProperty(UI_SIM_PLMN + extInfo, AndroidUtils.getPLMN(i));
                this.addProperty(UI_SIM_SCADDR + extInfo, scaddr);
            }
        }
        // The platform goes out as the single byte 2, after a U16 length of 1.
        this.addPropertyU8(PLATFORM, 2);//平台信息 2
        this.addProperty(SDK_VERSION, NPConst.NPSDK_VERSION);//版本号

        // 添加设备id
        String deviceId = GetDeviceId.getDeviceId();
        LogHelper.log("DeviceInfoChunk DeviceId: " + deviceId);
        this.addProperty(DEVICE_ID, deviceId);

        // Written last because the count is only known after the optional SIM properties: 16 fixed
        // properties plus 3 per ready card, e.g. 19 with one ready card and nothing added earlier.
        pw.writeI32At(attrCount, startPos);//写入用户属性个数
    }
}
