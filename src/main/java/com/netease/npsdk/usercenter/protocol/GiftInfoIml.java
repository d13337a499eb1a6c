/*
 * Sends gift-code and gift-list requests and reports each reply to an NPInfoListener as a numeric
 * code plus a string. Every method writes its request with IPW, sends it through ComReq and parses
 * the binary reply in an IHttpListener: a U8 status, a length-prefixed message, then data specific
 * to the method. The three list methods turn a counted run of fixed-layout records into a JSON
 * array string on a new thread, which reads the remaining bytes from the same reader. Success is
 * code 0. A network error is 10, and other failures are 7, 8 or 9 depending on the method.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfoIml {
    /**
     * The single shared instance, created on the first call to instance().
     */
    private static GiftInfoIml instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static GiftInfoIml instance() {
        if (instance == null) {
            instance = new GiftInfoIml();
        }
        return instance;
    }

    /**
     * Submits giftCode as one length-prefixed string. On success the listener gets 0 and the
     * server message. A non-zero state gives 8 with the server message, a network error gives 10,
     * and any other transport failure gives 8 with the fallback text.
     */
    public void checkGiftCode(Activity activity, String giftCode, final NPInfoListener infoListener) {
        IPW protocol = new IPW();
        protocol.writeUTF8WithULEB128Length(giftCode);
        ComReq req = new ComReq();
        req.request(activity, 2, false, protocol,
                NPSdkProtocol.CHECK_GIFT_CODE_REQ, NPSdkProtocol.CHECK_GIFT_CODE_RESP,
                new IHttpListener(){
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        LogHelper.log("checkGiftCode #result=" + result
                                +" #notes=" + notes);
                        // Only reported when the transport failed without a network-error tag,
                        // because a successful read replaces it.
                        String msg = "checkGiftCode fail";
                        if (result) {
                            int state = reader.readU8();
                            // The message is read before the state is tested, so msg holds the
                            // server text on both the success and the failure path.
                            msg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("checkGiftCode #state=" + state+" #msg="+msg);
                            // State 0 means success. Any other state falls through to the error
                            // branch below.
                            if (state == 0){
                                infoListener.onCallBack(0, msg);
                                return;
                            }
                        }
                        if (notes != null && notes.equals("networkerror")){
                            infoListener.onCallBack(10,
                                    "连接失败，请检查你的网络设置");
                        } else {
                            infoListener.onCallBack(8, msg);
                        }
                    }
                }
        );
    }

    /**
     * Fetches the full gift list. Unlike the other methods it passes 1 instead of 2 as the second
     * argument of ComReq.request. On success the listener gets 0 and a JSON array string, but an
     * empty list gives 0 and an empty string, not "[]".
     */
    public void getAllGiftInfo(Context context, final NPInfoListener infoListener) {
        IPW protocol = new IPW();
        // The body is one empty length-prefixed string.
        protocol.writeUTF8WithULEB128Length("");
        ComReq req = new ComReq();
        req.request(context, 1, false, protocol,
                NPSdkProtocol.GET_ALL_GIFT_INFO_REQ, NPSdkProtocol.GET_ALL_GIFT_INFO_RESP,
                new IHttpListener(){
                    @Override
                    public void response(boolean result, final IPR reader, String notes) {
                        LogHelper.log("getAllGiftInfo #result="+result
                                +" #notes="+notes);
                        // The status byte replaces this text whenever it is read, so it is only
                        // reported when the transport itself failed.
                        String msg = "获取礼包信息失败";
                        if (result) {
                            // A non-zero resultcode skips the record parsing and reports 7 with
                            // the server message.
                            int resultcode = reader.readU8();
                            msg = reader.readUTF8AsStringWithULEB128Length();
                            if (resultcode == 0) {
                                // The record count is an unsigned 64-bit value. Records follow
                                // with no per-record length, so every field must be read in
                                // exactly the order the reply lays them out.
                                final long count = reader.readU64();
                                LogHelper.log("getAllGiftInfo response: #resultcode=" + resultcode + " #total=" + count);
                                // With no records the callback is made at once on the calling
                                // thread and no worker thread is started.
                                if (count==0) {
                                    infoListener.onCallBack(0, "");
                                } else {
                                    // Records are parsed on a new thread that keeps using the
                                    // reader after response() has returned. The listener is then
                                    // called from that worker thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONArray array = new JSONArray();
                                            // idx is compared as a long against count. For
                                            // example, a count of 3 reads records 0, 1 and 2 and
                                            // yields a three-element array.
                                            for (int idx = 0; idx < count; idx++) {
                                                try {
                                                    JSONObject record = new JSONObject();
                                                    // Each record is laid out as U32 gift id, U32 game
                                                    // id, name, content, icon, U32 total, U32 remain,
                                                    // start time, end time and game name. Every text
                                                    // field carries a ULEB128 length.
                                                    record.put("giftid", reader.readU32());
                                                    record.put("gameid", reader.readU32());
                                                    record.put("giftname", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("content", reader.readUTF8AsStringWithULEB128Length());
                                                    // The icon text is URL-decoded as UTF-8 before it is
                                                    // stored, so "%20" becomes a space, for instance.
                                                    record.put("icon", URLDecoder.decode(reader.readUTF8AsStringWithULEB128Length(), "utf-8"));
                                                    record.put("total", reader.readU32());
                                                    record.put("remain", reader.readU32());
                                                    record.put("starttime", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("endtime", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("gamename", reader.readUTF8AsStringWithULEB128Length());
                                                    array.put(record);
                                                    LogHelper.log("getAllGiftInfo response: #recordInfo=" + record.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The whole array is delivered in one callback, as its
                                            // string form, once the loop ends.
                                            infoListener.onCallBack(0, array.toString());
                                        }
                                    }).start();
                                }
                                // Returns on both the empty and the non-empty path, so the error
                                // report below runs only for a failed transport or a non-zero
                                // status.
                                return;
                            }
                        }
                        // A network error gives 10 with a fixed message. Anything else gives 7
                        // with msg, either the server text or the fallback.
                        if (notes != null && notes.equals("networkerror")){
                            infoListener.onCallBack(10,
                                    "连接失败，请检查你的网络设置");
                        } else {
                            infoListener.onCallBack(7, msg);
                        }
                    }
                }
        );
    }

    /**
     * Fetches a gift list whose records start with an isget byte and end with a code string.
     * Status handling, the empty-list case and the callback codes are the same as in
     * getAllGiftInfo.
     */
    public void getGiftInfo(Activity activity, final NPInfoListener infoListener) {
        IPW protocol = new IPW();
        protocol.writeUTF8WithULEB128Length("");
        ComReq req = new ComReq();
        req.request(activity, 2, false, protocol,
                NPSdkProtocol.GET_GIFT_INFO_REQ, NPSdkProtocol.GET_GIFT_INFO_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, final IPR reader, String notes) {
                        LogHelper.log("getGiftInfo #result=" + result
                                + " #notes=" + notes);
                        String msg = "获取礼包信息失败";
                        if (result) {
                            int resultcode = reader.readU8();
                            msg = reader.readUTF8AsStringWithULEB128Length();
                            if (resultcode == 0) {
                                final long count = reader.readU64();
                                LogHelper.log("getGiftInfo response: #resultcode=" + resultcode + " #total=" + count);
                                if (count==0) {
                                    // As in getAllGiftInfo, an empty list is reported as an empty
                                    // string on the calling thread.
                                    infoListener.onCallBack(0, "");
                                } else {
                                    // The worker reads the rest of the reply after response()
                                    // returns, and it calls the listener from its own thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONArray array = new JSONArray();
                                            for (int idx = 0; idx < count; idx++) {
                                                try {
                                                    JSONObject record = new JSONObject();
                                                    // This layout adds a U8 isget before the ids and
                                                    // ends with code instead of game name. The icon is
                                                    // stored as received, without URL decoding.
                                                    record.put("isget", reader.readU8());
                                                    record.put("giftid", reader.readU32());
                                                    record.put("gameid", reader.readU32());
                                                    record.put("giftname", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("content", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("icon", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("total", reader.readU32());
                                                    record.put("remain", reader.readU32());
                                                    record.put("starttime", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("endtime", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("code", reader.readUTF8AsStringWithULEB128Length());
                                                    array.put(record);
                                                    LogHelper.log("getGiftInfo response: #recordInfo=" + record.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Delivered from the worker thread after every record
                                            // index has been tried.
                                            infoListener.onCallBack(0, array.toString());
                                        }
                                    }).start();
                                }
                                return;
                            }
                        }
                        if (notes != null && notes.equals("networkerror")) {
                            infoListener.onCallBack(10,
                                    "连接失败，请检查你的网络设置");
                        } else {
                            infoListener.onCallBack(7, msg);
                        }
                    }
                }
        );
    }

    /**
     * Fetches the gift list for the current user with an empty-string body. The callback codes are
     * the same as in the other list methods.
     */
    public void getMyGiftInfo(Context context, final NPInfoListener infoListener) {
        IPW protocol = new IPW();
        protocol.writeUTF8WithULEB128Length("");
        ComReq req = new ComReq();
        req.request(context, 2, false, protocol,
                NPSdkProtocol.GET_MY_GIFT_INFO_REQ, NPSdkProtocol.GET_MY_GIFT_INFO_RESP,
                new IHttpListener(){
                    @Override
                    public void response(boolean result, final IPR reader, String notes) {
                        LogHelper.log("getMyGiftInfo #result="+result
                                +" #notes="+notes);
                        String msg = "获取礼包信息失败";
                        if (result) {
                            int resultcode = reader.readU8();
                            msg = reader.readUTF8AsStringWithULEB128Length();
                            if (resultcode == 0) {
                                final long count = reader.readU64();
                                LogHelper.log("getMyGiftInfo response: #resultcode=" + resultcode + " #total=" + count);
                                if (count==0) {
                                    infoListener.onCallBack(0, "");
                                } else {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONArray array = new JSONArray();
                                            for (int idx = 0; idx < count; idx++) {
                                                try {
                                                    JSONObject record = new JSONObject();
                                                    // The layout matches getAllGiftInfo with one extra
                                                    // code string between end time and game name, and
                                                    // the icon is URL-decoded here as well.
                                                    record.put("giftid", reader.readU32());
                                                    record.put("gameid", reader.readU32());
                                                    record.put("giftname", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("content", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("icon", URLDecoder.decode(reader.readUTF8AsStringWithULEB128Length(), "utf-8"));
                                                    record.put("total", reader.readU32());
                                                    record.put("remain", reader.readU32());
                                                    record.put("starttime", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("endtime", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("code", reader.readUTF8AsStringWithULEB128Length());
                                                    record.put("gamename", reader.readUTF8AsStringWithULEB128Length());
                                                    array.put(record);
                                                    LogHelper.log("getMyGiftInfo response: #recordInfo=" + record.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Called from the worker thread, as in the other list
                                            // methods.
                                            infoListener.onCallBack(0, array.toString());
                                        }
                                    }).start();
                                }
                                return;
                            }
                        }
                        if (notes != null && notes.equals("networkerror")){
                            infoListener.onCallBack(10,
                                    "连接失败，请检查你的网络设置");
                        } else {
                            // Code 7 is shared by all three list methods, so only the message
                            // tells the failures apart.
                            infoListener.onCallBack(7, msg);
                        }
                    }
                }
        );
    }

    /**
     * Sends a gift id to update its state. On success the listener gets 0 and the third string of
     * the reply, not the message. A non-zero state gives 9 with the server message, and a network
     * error gives 10.
     */
    public void updateGiftState(Activity activity, final long giftId, final NPInfoListener infoListener) {
        IPW protocol = new IPW();
        // giftId is narrowed to int and written as a U32, so only its low 32 bits are sent. For
        // example, both 5 and 2^32 + 5 go out as 5.
        protocol.writeU32((int)giftId);
        ComReq req = new ComReq();
        req.request(activity, 2, false, protocol,
                NPSdkProtocol.UPDATE_GIFT_STATE_REQ, NPSdkProtocol.UPDATE_GIFT_STATE_RESP,
                new IHttpListener(){
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        LogHelper.log("updateGiftState #result=" + result
                                +" #notes=" + notes);
                        String msg = "更新礼包领取状态失败";
                        if (result) {
                            int state = reader.readU8();
                            msg = reader.readUTF8AsStringWithULEB128Length();
                            // This third string is read whatever the state, so it is consumed
                            // before the success check.
                            String resultcode = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("updateGiftState #state=" + state+" #msg="+msg);
                            if (state == 0){
                                infoListener.onCallBack(0, resultcode);
                                return;
                            }
                        }
                        if (notes != null && notes.equals("networkerror")){
                            infoListener.onCallBack(10,
                                    "连接失败，请检查你的网络设置");
                        } else {
                            // A failed update reports 9 with either the server message or the
                            // fixed fallback text.
                            infoListener.onCallBack(9, msg);
                        }
                    }
                }
        );
    }
}
