/*
 * Wraps Android SharedPreferences in static typed get and put helpers that catch errors and return
 * the caller's default. On top of these it stores SDK state: a session key, pending pause and exit
 * events kept as JSON, the cached user id, role and level, the IMSI and device id for each SIM
 * slot, and app-duration values. A separate 12-byte binary file in a cache directory holds the
 * activity time and the save stamp. Its reader and writer share one class-wide lock and one cached
 * File. Events round-trip through infoToJsonString and JsonStringToinfo, so those two methods must
 * keep the same keys.
 */
package com.netease.npsdk.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesUtils {
	public static final String SHARED_DURATION_NAME = "duration_n";
	public static final String SHARED_PRE_NAME = "data_s_n";
	public static final String SHARED_PAUSE_INFO = "data_p_n";
	public static final String SHARED_USERINFO = "data_u_n";
	public static final String SHARED_LAST_INFO = "data_l_n";

	/**
	 * Set by the first getActivtiyTime or putDuration call from that call's mCacheDir and reused
	 * afterwards, so later calls that pass a different directory still use the first file.
	 */
	private static File durationFile = null;
	/**
	 * Returns every entry of the named preferences file, or null if getting them throws.
	 */
	public static Map<String, ?> SharedPreferencesGetAll(Context context, String name){
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			return mSharedPreferences.getAll();
		} catch (Throwable e) {
			return null;
		}
	}
	
	public static void SharedPreferencesClear(Context context, String name){
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			// commit() writes synchronously, and any failure is ignored.
			mSharedPreferences.edit().clear().commit();
		} catch (Throwable e) {
			
		}
	}
	
	
	public static void putStringToSharedPreferences(Context context,
			String key, String value,String fileName,boolean force) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			// A missing key reads back as "", so a stored empty string counts the same as no
			// value.
			String v = mSharedPreferences.getString(key, "");
			// Without force, only an absent or empty value is replaced: an existing "abc" stays,
			// while "" takes the new value. Every string wrapper in this class passes force=true.
			if (force || ("".equals(v)) || (v == null)) {
				mSharedPreferences.edit().putString(key, value).commit();
			}
		} catch (Throwable e) {
		}
	}

	public static String getStringFromSharedPreferences(Context context,
			String key, String defValue,String fileName) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			return mSharedPreferences.getString(key, defValue);
		} catch (Throwable e) {
			return defValue;
		}
	}

	public static void putIntToSharedPreferences(Context context, String key,
			int value,String fileName,boolean force) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			// -1 marks an absent key, so with force=false a stored -1 is overwritten just like a
			// missing key.
			int v = mSharedPreferences.getInt(key, -1);
			if (force || -1 == v) { 
				mSharedPreferences.edit().putInt(key, value).commit();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static int getIntFromSharedPreferences(Context context,
			String key, int defValue,String fileName) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			return mSharedPreferences.getInt(key, defValue);
		} catch (Throwable e) {
		}
		// Reached only when reading throws, for example when the key holds a value of another
		// type.
		return defValue;
	}
	
	public static void putLongToSharedPreferences(Context context, String key,
			long value,String fileName,boolean force) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			// Same -1 rule as the int version: with force=false, a stored -1 counts as absent.
			long v = mSharedPreferences.getLong(key, -1);
			if (force || -1 == v) {
				mSharedPreferences.edit().putLong(key, value).commit();
			}
		} catch (Throwable e) {
		}
	}

	public static long getLongFromSharedPreferences(Context context,
			String key, long defValue,String fileName) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			return mSharedPreferences.getLong(key, defValue);
		} catch (Throwable e) {
		}
		return defValue;
	}
	private static final String SESSION_KEY = "sessionKey";// 会话信息
	public static String getSessionKey(Context context){
		// Defaults to null, so callers must handle a session key that was never stored.
		return getStringFromSharedPreferences(context, SESSION_KEY, null,SHARED_PRE_NAME);
	}
	public static void putSessionKey(Context context,String key){
		 putStringToSharedPreferences(context,SESSION_KEY,key,SHARED_PRE_NAME,true);
	}
	
	private static final String EXIT_INFO = "exitinfo";//  退出当前进程暂存信息
	public static void putExitEventInfo(Context context, long timeStamp,
			final int eventType, int duration, int lastTime, String error, int appDur, final SUserInfo userInfo) {
		// Exit events go to the shared SHARED_PRE_NAME file, while pause events have their own
		// SHARED_PAUSE_INFO file.
		putStringToSharedPreferences ( context, EXIT_INFO, infoToJsonString(timeStamp,
				eventType,duration,lastTime,error,appDur,userInfo),SHARED_PRE_NAME,true);
	}
	public static void clearExitEvent(Context context){
		// Clears by writing "", which getExitEventInfo then turns into null because JSONObject
		// rejects an empty string.
		putStringToSharedPreferences ( context, EXIT_INFO,"",SHARED_PRE_NAME,true);
	}
	public static DataAcquisitionUtils.EventInfo getExitEventInfo(Context context){
		String info = getStringFromSharedPreferences(context, EXIT_INFO, null,SHARED_PRE_NAME);
		// Returns null when nothing was stored, when the entry was cleared, or when the text is
		// not valid JSON.
		return JsonStringToinfo(info);
	}
	
	private static final String PAUSE_INFO = "pauseinfo";
	public static void putPauseEventInfo(Context context, long timeStamp,
			final int eventType, int duration, int lastTime, String error,
			int activityduration, final SUserInfo userInfo) {
		putStringToSharedPreferences ( context, PAUSE_INFO,infoToJsonString (timeStamp,eventType,duration,lastTime,error,
				activityduration,userInfo),SHARED_PAUSE_INFO,true);
	}
	public static void clearPauseEvent(Context context){
		putStringToSharedPreferences ( context, PAUSE_INFO,"",SHARED_PAUSE_INFO,true);
	}
	public static DataAcquisitionUtils.EventInfo getPauseEventInfo(Context context){
		String info = getStringFromSharedPreferences(context, PAUSE_INFO, null ,SHARED_PAUSE_INFO);
		return JsonStringToinfo(info);
	}
	
	//用户id
	private static final String USER_ID = "uid";
	public static long getUserid (Context context) {
		// A user id that was never stored reads as 0.
		return getLongFromSharedPreferences(context,USER_ID,0,SHARED_USERINFO);
	}
	public  static void putUserid (Context context, long id) {
		putLongToSharedPreferences (context,USER_ID,id,SHARED_USERINFO,true);
	}
	//角色id或者昵称
	private static final String ROLE_ID = "roleid";
	public static String getUserRoleid(Context context){
		// Defaults to the literal string "NULL", not a null reference.
		return getStringFromSharedPreferences(context,ROLE_ID,"NULL",SHARED_USERINFO);
	}
	public static void putUserRoleid(Context context, String  roleid){
		putStringToSharedPreferences (context,ROLE_ID,roleid,SHARED_USERINFO,true);
	}
	
	//用户等级
	private static final String LEVEL = "level";
	public static String getUserLevel(Context context){
		// A level that was never stored reads as the string "0".
		return getStringFromSharedPreferences(context,LEVEL,"0",SHARED_USERINFO);
	}
	public static void putUserLevel(Context context, String level){
		putStringToSharedPreferences (context,LEVEL,level,SHARED_USERINFO,true);
	}
	
	/**
	 * Always returns an SUserInfo, even after an error. Fields that were never reached keep the
	 * values a new SUserInfo starts with.
	 */
	public static SUserInfo getUserinfo( Context context){
		SUserInfo userinfo = new SUserInfo();
		try{
			userinfo.userid = getUserid(context); 
			userinfo.userRoleId = getUserRoleid(context);
			userinfo.userLevel = getUserLevel(context);
		}catch(Exception e){
			AndroidUtils.log("getUserinfo:"+e.toString());
		}
		return userinfo;
	}
	
	/**
	 * The three writes are separate commits, so an exception part-way through leaves the earlier
	 * fields already updated.
	 */
	public static void putUserinfo(Context context,final  SUserInfo info){
		try{
			putUserid (context,info.userid);
			putUserRoleid  (context,info.userRoleId);
			putUserLevel(context, info.userLevel);
		}catch(Exception e){
			AndroidUtils.log("putUserinfo:"+e.toString());
		}
	}
	
	private static final String IMSI = "imsi";
	private static final String DEVICEID = "deviceid";
	public static void putIMSI(Context context, String imsi,int slotid) {
		// Keys carry the slot number as a suffix, so slot 1 stores under "imsi1".
		putStringToSharedPreferences ( context, IMSI+slotid, imsi,SHARED_PRE_NAME,true);
	}
	public static boolean  IsIMSIChange (Context context,String imsi, int slotid) {
		// A null current IMSI always counts as a change. With nothing saved, the stored value
		// reads as "", so any non-null IMSI also counts as a change.
		return  (imsi == null) || (!imsi.equals(getIMSI (context,slotid)));
	}

	public static boolean  IsDeviceIdChange (Context context,String deviceid, int slotid) {
		return  (deviceid == null) || (!deviceid.equals(getDeviceId(context, slotid)));
	}
	
	public static void putDeviceId(Context context, String deviceid,int slotid) {
		putStringToSharedPreferences ( context, DEVICEID+slotid, deviceid,SHARED_PRE_NAME,true);
	}
	
	public static String getIMSI (Context context,int slotid) {
		return  	getStringFromSharedPreferences ( context, IMSI+slotid, "" ,SHARED_PRE_NAME);
	}

	public static String getDeviceId (Context context,int slotid) {
		return  		getStringFromSharedPreferences ( context, DEVICEID+slotid, "",SHARED_PRE_NAME );
	}
	/**
	 * Checks slots 0 and 1 and returns true at the first slot whose device id or IMSI differs from
	 * the saved one. It only compares: the new values must be saved with putDeviceId and putIMSI
	 * before a later check can return false.
	 */
	public static boolean isUploadUserinfoChunk(Context context) {
		for( int i = 0 ; i<2; i ++) {
			String id = AndroidUtils.getDeviceId (i);
			String imsi = AndroidUtils.getIMSI (i);
			if(IsDeviceIdChange (context,id, i) || IsIMSIChange (context,imsi, i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * userInfo must be non-null, because only JSONException is caught. A null error is dropped
	 * from the object by JSONObject.put, and JsonStringToinfo then reads it back as "".
	 */
	public static String infoToJsonString(long timeStamp,final int eventType,int duration,int lastTime,String error,int activityduration,final SUserInfo userInfo) {
		JSONObject object = new JSONObject() ;
		try {
			object.put ("timeStamp",timeStamp);
			object.put("type",eventType);
			object.put("duration",duration);
			object.put("lastTime",lastTime);
			object.put("error",error);
			object.put("appStartActivityDur",activityduration);
			JSONObject array = new JSONObject();
			array.put("userid",userInfo.userid);
			array.put("roleid",userInfo.userRoleId);
			array.put("level", userInfo.userLevel);
			// The user fields are nested as a JSON string, not as an object, which is why
			// JsonStringToinfo reads them with getString and parses them again.
			object.put("userinfo",array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 return object.toString();
	}
	
	/**
	 * Every field is optional: a missing key keeps its default of 0 or "", and a missing userinfo
	 * leaves a fresh SUserInfo. Any JSONException, including one from the nested userinfo text,
	 * yields null rather than a partial event.
	 */
	public static DataAcquisitionUtils.EventInfo JsonStringToinfo(String str) {
		DataAcquisitionUtils.EventInfo e = null;
		if(str == null) {
			return null;
		}
		long timeStamp = 0;
		int eventType = 0;
		int duration = 0;;
		int lastTime = 0;
		String error = "";
		int activityduration = 0;
		try {
			JSONObject object=new JSONObject(str);
			if(object.has("timeStamp")) {
				timeStamp = object.getLong("timeStamp");
			}
			if(object.has("type")) {
				eventType = object.getInt("type");
			}
			if(object.has("duration")) {
				duration = object.getInt("duration");
			}
			if(object.has("lastTime")) {
				lastTime = object.getInt("lastTime");
			}
			if(object.has("error")) {
				error = object.getString("error");
			}
			if(object.has("appStartActivityDur")) {
				activityduration = object.getInt("appStartActivityDur");
			}
			final SUserInfo user = new SUserInfo();			
			if(object.has("userinfo")) {
				String param = object.getString("userinfo");
				JSONObject jsonparam=new JSONObject(param);
				if(jsonparam.has("userid")) {
					user.userid = jsonparam.getLong("userid");
				}
				if(jsonparam.has("roleid")) {
					user.userRoleId = jsonparam.getString("roleid");
				}
				if(jsonparam.has("level")) {
					user.userLevel = jsonparam.getString("level");
				}
			}
			e = new DataAcquisitionUtils.EventInfo (timeStamp,eventType,duration,lastTime,error,activityduration,user);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return e;
	}
	
	/**
	 * Fields keep their defaults when nothing is stored or the JSON is malformed, and any key
	 * missing from the JSON also leaves its field untouched.
	 */
	public static ActivityTime getAppDur(Context context){
		ActivityTime appTime = new ActivityTime();
		String info = getStringFromSharedPreferences(context, "appDur", null ,SHARED_DURATION_NAME);
		if(info!=null){
			try {
				JSONObject object=new JSONObject(info);
				if(object.has("appdur")){
					appTime.activityTime =  (int)object.getInt("appdur");
				}
				if(object.has("savetime")){
					appTime.saveStamp =  object.getLong("savetime");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		AndroidUtils.log("###############getAppDur = "+appTime.activityTime);
		return appTime;
	}
	
	public static void putAppDur(Context context,ActivityTime appDur){
		AndroidUtils.log("###############putAppDur = "+appDur.activityTime);
		JSONObject object = new JSONObject();
		try{
			object.put("appdur", appDur.activityTime);
			object.put("savetime", appDur.saveStamp);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Uses force=true, so each call replaces the previous value.
		putStringToSharedPreferences(context, "appDur", object.toString(), SHARED_DURATION_NAME, true);
	}
	
	public static ActivityTime getActivtiyTime(File mCacheDir) {
		// The class lock means a read in this process never overlaps a putDuration write.
		synchronized (SharedPreferencesUtils.class) {
			// Layout: bytes 0-3 hold activityTime and bytes 4-11 hold saveStamp, both
			// little-endian, matching putDuration. If the file is shorter than 12 bytes, the
			// unread bytes stay 0.
			byte[] bytes = new byte[12];
			int lastTime = 0;
			long saveStamp = 0;
			ActivityTime mActivityTime = new ActivityTime();
			if (durationFile == null) {
				durationFile = new File(mCacheDir, SHARED_DURATION_NAME);
				if (!mCacheDir.exists()) {
					mCacheDir.mkdirs();
				}
			}
			if (durationFile.exists()) {
				try {
					FileInputStream is = new FileInputStream(durationFile);
					try {
					is.read(bytes);
					
					// Example: bytes 10 0E 00 00 give 0x10 + (0x0E << 8) = 16 + 3584 = 3600.
					lastTime = (bytes[0]&0xFF) + ((bytes[1]&0xFF) << 8) + ((bytes[2]&0xFF) << 16) + ((bytes[3]&0xFF) << 24);
					// The (long) cast on byte 7 keeps its shift by 24 from overflowing an int. The
					// high word is built as a long before it is shifted left by 32.
					saveStamp = (bytes[4]&0xFF) + ((bytes[5] & 0xFF) << 8) + ((bytes[6] & 0xFF) << 16)
							+ (((long) bytes[7] & 0xFF) << 24);
					saveStamp = saveStamp + (((bytes[8] & 0xFF) + ((bytes[9] & 0xFF) << 8)
							+ ((bytes[10] & 0xFF) << 16) + (((long) bytes[11] & 0xFF) << 24)) << 32);

					} finally {
						is.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Stored values above SECONT_OF_YEAR (365 × 86400 seconds) are reset to 0.
				if(lastTime>SECONT_OF_YEAR) {
					lastTime =0;
				}
				AndroidUtils.log("###############getActivtiyTime = "+lastTime);
				// After a read error, the zeros set above are what gets returned.
				mActivityTime.activityTime = lastTime;
				mActivityTime.saveStamp = saveStamp;
				return mActivityTime;
			}
			// With no file yet, the ActivityTime is returned as constructed.
			return mActivityTime;
		}
	}

	private static final int SECONT_OF_YEAR= 31536000;// 连续停留超过一年视为异常
	public static void putDuration(File mCacheDir,ActivityTime mActivityTime) {
		synchronized (SharedPreferencesUtils.class) {
			AndroidUtils.log("###############putDuration = "+mActivityTime.activityTime);
			if (durationFile == null) {
				durationFile = new File(mCacheDir, SHARED_DURATION_NAME);
				durationFile.setReadable(true, false);
				if (!mCacheDir.exists()) {
					mCacheDir.mkdirs();
				}
			}
			try {
				// Each call truncates the file and rewrites the whole 12-byte record.
				FileOutputStream os = new FileOutputStream(durationFile);
				try {
				byte[] bytes = new byte[12];
				
				// Each value is split low byte first using unsigned shifts. For example, an
				// activityTime of 3600 writes 10 0E 00 00.
				bytes[0] = (byte) (mActivityTime.activityTime & 0xff);
				bytes[1] = (byte) ((mActivityTime.activityTime >>> 8) & 0xff);
				bytes[2] = (byte) ((mActivityTime.activityTime >>> 16) & 0xff);
				bytes[3] = (byte) ((mActivityTime.activityTime >>> 24) & 0xFF);
				
				bytes[4] = (byte) (mActivityTime.saveStamp & 0xff);
				bytes[5] = (byte) ((mActivityTime.saveStamp >>> 8) & 0xff);
				bytes[6] = (byte) ((mActivityTime.saveStamp >>> 16) & 0xff);
				bytes[7] = (byte) ((mActivityTime.saveStamp >>> 24) & 0xFF);
				bytes[8] = (byte) ((mActivityTime.saveStamp >>> 32) & 0xff);
				bytes[9] = (byte) ((mActivityTime.saveStamp >>> 40) & 0xff);
				bytes[10] = (byte) ((mActivityTime.saveStamp >>> 48) & 0xff);
				bytes[11] = (byte) ((mActivityTime.saveStamp >>> 56) & 0xFF);
				os.write(bytes, 0, bytes.length);
				os.flush();
				} finally {
					os.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public static int getLastEventActivityTime(Context context){
		// Int values in SHARED_LAST_INFO read as 0 when they were never stored.
		int duration =  getIntFromSharedPreferences(context, "lastactiviyTime",0,SHARED_LAST_INFO);
		AndroidUtils.log("###############getLastEventActivityTime = "+duration);
		return duration;
	}
	public static void putLastEventActivityTime(Context context,int lastactiviyTime){
		AndroidUtils.log("###############putLastEventActivityTime = "+lastactiviyTime);
		putIntToSharedPreferences(context, "lastactiviyTime", lastactiviyTime,SHARED_LAST_INFO,true);
	}

	public static int getFromAppStartActivityTime(Context context){
		int duration =  getIntFromSharedPreferences(context, "startAppDur" ,0,SHARED_LAST_INFO);
		AndroidUtils.log("###############getAppStartTime = "+duration);
		return duration;
	}

	public static void putFromAppStartActivityTime(Context context,int duration){
		AndroidUtils.log("###############putAppStartTime = "+duration);
		putIntToSharedPreferences(context,  "startAppDur",duration,SHARED_LAST_INFO,true);
	}


}
