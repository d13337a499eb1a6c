/*
 * Holds constants for the payment channel plus two switchable host tables. The endpoint strings
 * are not kept as literals: they are byte arrays turned into Strings by getString, and the getters
 * join the selected host entry with a fixed path suffix. changeS3AHost and changeAPKHost flip a
 * static index between the two entries of their table, so every later getter call in the process
 * sees the switch.
 */
package com.netease.npsdk.pay.channel.webpay;

public class APaymentResource {
	/**
	 * Unlike the final constants, this field, the brace-delimited MOD strings and the KEY_ and
	 * ACCORDDING_ ints are plain static fields that any caller can reassign at runtime.
	 */
	public static int IDLE_SELF_VER_CODE = 60;
	public static final int iRecordFileMagic = 1970302307;
	public static final int iLastPayRecordMagic = 1819438435;

	final static public int SMS_LIMIT_TYPE = 1;
	final static public int CMCC_LIMIT_TYPE = 2;

	final static public String LASTPAYRECFILE = "lph.rc";
	final static public String SCA_FILE_SUFFIX = ".s";
	final static public int FileBufferSize = (32 * 1024);
	final static public int PUSH_TIME_STAMP = (30 * 1000);
	final static public int RPC_STATISTIC_RECORDUPLOAD = 5;
	final static public int RPC_STATISTIC_RECORD = 6;
	final static public int RPC_USERINFO = 7;
	final static public int RPC_SETAPPINFO = 8;
	final static public String PUSH_TAG = "S";

	public static String WAP_MOD = "{6109AB2B-769CFABF}";
	public static String SMS_MOD = "{1842F363-2ED3A420}";
	public static String CMCC_MOD = "{9AB564B4-B59AD997}";
	public static String HOOK_MOD = "{be2355db-d785e335}";
	public static String IDLE_MOD = "{4ff036a1-3254eafe}";
	public static String MM_MOD = "{C0785270-24C0EFE7}";
	public static String UNIPAY_MOD = "{A7F69931-75473442}";

	public static int KEY_DayLimit = 1;
	public static int KEY_MonthLimit = 2;
	public static int ACCORDDING_TIMES = 0;
	public static int ACCORDDING_DATETIME = 1;

	final static public int DT_D_SDK_CHOOSE = 34;
	final static public int DT_U_SDK_CHOOSE = 33;
	final static public int DT_D_CMCCREFRESHACCESS = 32;
	final static public int DT_D_MMREFRESHACCESS = 36;
	final static public int DT_U_CHECKUPDATEAPPPAY = 6;
	final static public int DT_D_UPDATEPAY = 5;
	final static public int DT_D_COMMAND = 35;
	final static public int DT_D_UPDATECONTROL = 17;

	/**
	 * final fixes only the array reference; any caller can still overwrite elements, which would
	 * change every String later built from the array.
	 */
	public final static byte[] MORE_GAME_URL = { 104, 116, 116, 112, 58, 47, 47, 109, 46, 112, 111, 114, 116, 97, 108,
			46, 101, 120, 97, 109, 112, 108, 101, 47 };/* 更多游戏信息下载地址 */
	public final static byte[] UPLOADFILE = { 112, 104, 46, 117, 112 };
	public final static byte[] BASE_DIR = { 83, 111, 110, 110, 101, 110, 98, 108, 117, 109, 101 };
	public final static byte[] ZY_COMMON_REMOTE_CONFIG = { 122, 121, 95, 99, 111, 109, 109, 111, 110, 95, 99, 111, 110,
			102, 105, 103, 95, 114, 101, 109, 111, 116, 101, 46, 100, 97, 116, 97 };/* 通用远程配置文件 */
	public final static byte[] BASE_DIR_ASSERT = { 47, 97, 115, 115, 101, 116, 115, 47, 83, 111, 110, 110, 101, 110, 98,
			108, 117, 109, 101, 47 }; /*
										 * assert目录下文件目錄
										 */
	public final static byte[] ZY_COMMON_LOCAL_CONFIG = { 122, 121, 95, 99, 111, 109, 109, 111, 110, 95, 99, 111, 110,
			102, 105, 103, 95, 108, 111, 99, 97, 108, 46, 100, 97, 116, 97 };/* 通用本地配置文件 */
	public final static byte[] SafeNameA = { 103, 101, 116, 83, 97, 102, 101, 78, 97, 109, 101 };
	public final static byte[] SafeNameB = { 103, 101, 116, 83, 97, 102, 101, 67, 108, 97, 115, 115, 78, 97, 109, 101 };
	public final static byte[] Builder = { 99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46,
			103, 97, 110, 103, 97, 46, 111, 102, 102, 108, 105, 110, 101, 46, 98, 117, 105, 108, 100, 101, 114, 46, 66,
			117, 105, 108, 100, 101, 114 };
	public final static byte[] SFBuilder = { 99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46,
			103, 97, 110, 103, 97, 46, 111, 102, 102, 108, 105, 110, 101, 46, 115, 102, 46, 83, 70, 67, 104, 97, 110,
			110, 101, 108, 65, 100, 97, 112, 116, 101, 114, 65, 72, 101, 108, 112, 101, 114 };

	/**
	 * Two entries of equal role; S3AIndex picks the one used by getS3AUpdate and getS3AUpload.
	 */
	private static byte[][] S3AHost = {
			{ 104, 116, 116, 112, 58, 47, 47, 50, 48, 51, 46, 48, 46, 49, 49, 51, 46, 49, 48, 58, 53, 50, 56, 52, 47,
					97, 110, 100, 114, 111, 105, 100, 46, 102, 114, 111, 110, 116, 115, 101, 114, 118, 101, 114, 47 },
			{ 104, 116, 116, 112, 58, 47, 47, 115, 51, 97, 46, 112, 97, 121, 104, 111, 115, 116, 46, 101, 120, 97, 109,
					112, 108, 101, 58, 53, 50, 56, 52, 47, 97, 110, 100, 114, 111, 105, 100, 46, 102, 114, 111, 110,
					116, 115, 101, 114, 118, 101, 114, 47 } };
	private static byte[] S3AUpdate = { 112, 99, 115, 118, 99 };
	private static byte[] S3AUpload = { 112, 114, 115, 118, 99 };
	/**
	 * Starts at 0, so the first S3AHost entry is used until changeS3AHost is called.
	 */
	private static int S3AIndex = 0;

	private static int APKIndex = 0;
	/**
	 * Same two-entry scheme as S3AHost, selected by APKIndex for getApkVersionUpdate and
	 * getApkUpgrade.
	 */
	private static byte[][] APKHost = {
			{ 104, 116, 116, 112, 58, 47, 47, 97, 100, 108, 46, 112, 97, 121, 104, 111, 115, 116, 46, 101, 120, 97,
					109, 112, 108, 101, 58, 53, 50, 56, 53, 47, 65, 112, 112, 68, 111, 119, 110, 76, 111, 97, 100,
					47 },
			{ 104, 116, 116, 112, 58, 47, 47, 97, 100, 108, 46, 109, 105, 114, 114, 111, 114, 104, 111, 115, 116, 46,
					101, 120, 97, 109, 112, 108, 101, 58, 53, 50, 56, 53, 47, 65, 112, 112, 68, 111, 119, 110, 76,
					111, 97, 100, 47 } };
	private static byte[] APK_APPVERSION_UPDATE = { 117, 112, 100, 97, 116, 101, 65, 112, 112, 86, 101, 115, 105, 111,
			110, 47, 103, 101, 116, 65, 112, 112, 86, 101, 114, 115, 105, 111, 110, 63 };
	private static byte[] APK_UPGRADE = { 97, 112, 107, 47, 100, 111, 119, 110, 108, 111, 97, 100, 65, 80, 75, 63, 97,
			112, 112, 73, 100, 61 };

	/**
	 * Any value other than 0 resets to 0, so the index stays inside the two-entry table; two calls
	 * restore the starting host.
	 */
	public static void changeS3AHost() {
		if (0 == S3AIndex) {
			S3AIndex = 1;
		} else
			S3AIndex = 0;
	}

	public static void changeAPKHost() {
		if (0 == APKIndex) {
			APKIndex = 1;
		} else
			APKIndex = 0;
	}

	public static String getS3AUpdate() {
		// Example: after one changeS3AHost call S3AIndex is 1, so the second host entry is
		// followed by the S3AUpdate suffix.
		return getString(S3AHost[S3AIndex]) + getString(S3AUpdate);
	}

	public static String getS3AUpload() {
		return getString(S3AHost[S3AIndex]) + getString(S3AUpload);
	}

	public static String getApkVersionUpdate() {
		// Host and suffix are joined by plain concatenation, with no separator added between them.
		return getString(APKHost[APKIndex]) + getString(APK_APPVERSION_UPDATE);
	}

	public static String getApkUpgrade() {
		return getString(APKHost[APKIndex]) + getString(APK_UPGRADE);
	}

	public static String getString(byte[] array) {
		// Decodes with the platform default charset, which is UTF-8 on Android; a new String is
		// built on every call.
		return new String(array);
	}

}
