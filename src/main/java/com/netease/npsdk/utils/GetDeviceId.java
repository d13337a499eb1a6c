/*
 * Produces a persistent device identifier and caches it in two places: a private SharedPreferences
 * entry and a hidden file on external storage. getDeviceId tries preferences first, then the file.
 * It generates a fresh random ID only when neither source gives a value of at least 32 characters,
 * and writes a new ID to both stores. An ID recovered from the file is copied back into
 * preferences. getMD5 and bytesToHex form a separate hashing helper, and the context comes from
 * IUtils, so IUtils.init must run before getDeviceId.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

public class GetDeviceId {
	// DEVICEID
	private static final String SP_DEVICE_INFO = "DeviceInfo";
	/**
	 * Preferences file name and key for the cached ID; readDeviceIDFromSp and saveDeviceIDToSp
	 * must use the same pair.
	 */
	private static final String KEY_DEVICE_ID = "deviceId";
	
	/**
	 * Directory relative to the external storage root, and file name, of the on-disk copy; the
	 * leading dots keep them out of ordinary directory listings.
	 */
	private static final String CACHE_IMAGE_DIR = ".Android/cache/devices";
	private static final String DEVICES_FILE_NAME = ".DEVICES";
	
	/**
	 * Each byte becomes exactly two hex digits, so a 16-byte MD5 digest gives a 32-character
	 * string; isUpper picks the letter case of the result.
	 */
	public static String bytesToHex(byte[] bytes, boolean isUpper) {  
         StringBuffer md5str = new StringBuffer();  
        // 把数组每一字节换成16进制连成md5字符串  
         int digital;  
         for (int i = 0; i < bytes.length; i++) {  
             digital = bytes[i];  

             // Java bytes are signed; adding 256 maps for example -1 to 255, so toHexString gives
             // ff rather than a sign-extended value.
             if (digital < 0) {  
                 digital += 256;  
             }  
             // Pads single-digit values, so 10 becomes 0a instead of a and every byte keeps a
             // two-character width.
             if (digital < 16) {  
                 md5str.append("0");  
             }  
             md5str.append(Integer.toHexString(digital));  
         }
         if(isUpper)
    		   return md5str.toString().toUpperCase();
    	   else
    		   return md5str.toString().toLowerCase();
    } 
	//获取deviceID
	public static String getDeviceId() {
		Context context = IUtils.getContext();
		String DId = null;
		LogHelper.log("get DeviceId from app xml");
		// Preferences return an empty string when nothing is stored, which TextUtils.isEmpty
		// treats the same as null.
		DId = readDeviceIDFromSp(context);
		LogHelper.log("sp DId: "+DId);
		if (TextUtils.isEmpty(DId)) {
			DId = readDeviceID(context);
			// Only a value of at least 32 characters is copied into preferences; shorter file
			// contents fall through to regeneration below.
			if(!TextUtils.isEmpty(DId) && DId.length()>=32){
				saveDeviceIDToSp(context, DId);	
			}
			LogHelper.log("file DId: "+DId);
		}
		// Reached when both sources gave a missing or short value. The new ID is NP plus the 32
		// uppercase hex digits of a random UUID, 34 characters in all, so it passes the
		// 32-character check on later calls.
		if(TextUtils.isEmpty(DId) || DId.length() < 32){
			StringBuffer did=new StringBuffer();
			 if (did.length() <= 0) {
				String temp = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	    			did.append("NP");
	    			did.append(temp);
		      }
			
			LogHelper.log("regenerate DeviceId");
			 DId=did.toString();
			 if (DId.length() > 0) {
				// 将id 保存到SD卡中
    			saveDeviceID(DId, context);
    			saveDeviceIDToSp(context, DId);			
    		}
		}
		return DId;
	}

	//IMEI
	private static String getIMIEStatus(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String deviceId = tm.getDeviceId();

		return deviceId;	
	}
	
	// 获取MAC 本机地址
	private static String getLocalMac(Context context) {
		StringBuffer buf = new StringBuffer();		
		try {
			NetworkInterface iF = NetworkInterface.getByName("eth1");
			if (iF == null) {
				iF = NetworkInterface.getByName("wlan0");
			}
			if (iF == null) {
				return "";
			}
			byte[] addr = iF.getHardwareAddress();
			for (byte b : addr) {
				buf.append(String.format("%02X:", b));
			}
			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}
			return buf.toString();
		} catch (SocketException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset; on any exception it returns an
	 * empty string instead of a hash.
	 */
	public static String getMD5(String name, boolean isUpper) {
		String md5str = "";
		// 获取信息摘要-指定算法名称，返回MessageDigest对象
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// 通过MessageDigest对象调用digest方法，返回一个byte数组
			digest.update(name.getBytes());
			byte[] buf = digest.digest();
			md5str = bytesToHex(buf,isUpper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5str;
	}
	
	/**
	 * Returns the ID file's location, or null when external storage is not mounted or
	 * READ_EXTERNAL_STORAGE is not granted. The directory is created as a side effect, but the
	 * file itself is not.
	 */
	private static File getDevicesDir(Context mcontext){
		File cacheDir = null;
		boolean hasPermissions = DeviceUtils.checkHasPermission(mcontext, "android.permission.READ_EXTERNAL_STORAGE");
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasPermissions)
    		cacheDir = new File(Environment.getExternalStorageDirectory(), CACHE_IMAGE_DIR);
    	else
    		return null;
        if(!cacheDir.exists()){
        	cacheDir.mkdirs();
        }
        File images = new File(cacheDir, DEVICES_FILE_NAME);
        return images;
	}
	/*
	 * 读取本地SD卡中的deviceID
	 */
	public static String readDeviceID(Context mcontext) {
		File imageFile = null;
		// A null location means no readable storage, which getDeviceId receives as null.
		if((imageFile = getDevicesDir(mcontext)) == null){
			return null;
		}
		FileInputStream fis;
		String nowDeviceID;
		try {
			StringBuffer sb=new StringBuffer();
			fis = new FileInputStream(imageFile);
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");                         
			BufferedReader reader = new BufferedReader(inputStreamReader);
            int ch = 0;
            // Reads character by character until end of stream, so the whole file, including any
            // trailing newline, becomes the ID.
            while ((ch = reader.read()) > -1) {
            	sb.append((char) ch);
            }
            reader.close();
            nowDeviceID = sb.toString();
          
            LogHelper.log("readDeviceID DeviceId success");
		} catch (Exception e) {
			LogHelper.log("read external Unique ID failed");
			return null;
		}

		return nowDeviceID;
	}
	

	private static String readDeviceIDFromSp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SP_DEVICE_INFO, Context.MODE_PRIVATE);
		return sharedPreferences.getString(KEY_DEVICE_ID, "");
	}

	/**
	 * 保存devieceID 保存至本地SD卡中
	 * 
	 * @param id
	 */
	public static void saveDeviceID(String id, Context mcontext) {
		LogHelper.log("get DeviceId from sdcard");
		File imageFile = null;
		if((imageFile = getDevicesDir(mcontext)) == null)
			return;
		FileOutputStream fos;
		try {			
			// Overwrites any earlier content, so the file holds only the latest ID.
			fos = new FileOutputStream(imageFile);
			OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8"); 
			writer.write(id.toString());
			writer.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void saveDeviceIDToSp(Context context, String did) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_DEVICE_INFO,
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored before getDeviceId returns.
		sharedPreferences.edit().putString(KEY_DEVICE_ID, did).commit();
	}
}
