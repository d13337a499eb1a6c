/*
 * Declares the appevent table schema. Each column name has an _INDEX constant giving its position
 * in user_event_columns, and the AppEventType constants are the values stored in the eventtype
 * column. The index constants and the array order must agree, since each index names a slot in
 * that array.
 */
package com.netease.npsdk.statistics;

import android.provider.BaseColumns;

public class StatisticDataBaseTableHelper {
	
	
	public static final String APP_EVENT_TABLE_NAME = "appevent";
	public static final String APP_EVENT_DEVICEID = "deviceId";
	public static final int APP_EVENT_DEVICEID_INDEX = 2;
	public static final String APP_EVENT_APPID = "appId";// 游戏ID
	public static final int APP_EVENT_APPID_INDEX = 3;// 游戏ID
	public static final String APP_EVENT_APPVERSION = "appVersion";// 游戏版本ID
	public static final int APP_EVENT_APPVERSION_INDEX = 4;// 游戏版本ID
	public static final String APP_EVENT_CHANNELID = "channelId";// 游戏渠道ID
	public static final int APP_EVENT_CHANNELID_INDEX = 5;// 游戏渠道ID
	public static final String APP_EVENT_USERID = "userId";// 用户ID
	public static final int APP_EVENT_USERID_INDEX = 6;// 用户ID
	public static final String APP_EVENT_USERROLEID = "userRoleId";// 游戏玩家的角色ID.
	public static final int APP_EVENT_USERROLEID_INDEX = 7;// 游戏玩家的角色ID.
	public static final String APP_EVENT_USERLEVEL = "userLevel";// 用户的级别.
	public static final int APP_EVENT_USERLEVEL_INDEX = 8;// 用户的级别.
	public static final String APP_EVENT_NETWORKTYPE = "networktype";//网络类型
	public static final int APP_EVENT_NETWORKTYPE_INDEX = 9;//网络类型
	public static final String APP_EVENT_TIME_STAMP = "timestamp";// 事件发生的时间戳
	public static final int APP_EVENT_TIME_STAMP_INDEX = 10;// 事件发生的时间戳
	
	public static final String APP_EVENT_DURATION = "duration";// 产生此事件，距离程序开始运行的时间间隔。
	public static final int APP_EVENT_DURATION_INDEX = 11;// 产生此事件，距离程序开始运行的时间间隔。
	public static final String APP_EVENT_LAST_EVENT_ACTIVITY_TIME = "lasttime";
	public static final int APP_EVENT_LAST_EVENT_ACTIVITY_TIME_INDEX = 12;
	public static final String APP_EVENT_THREAD_ERROR = "error";
	public static final int APP_EVENT_THREAD_ERROR_INDEX = 13;
	public static final String APP_EVENT_APP_START_DUR = "appstartddur";
	public static final int APP_EVENT_APP_START_DUR_INDEX = 14;

	public static final String APP_EVENT_TYPE = "eventtype";
	/**
	 * The event type column sits at index 1, directly after _id, even though it is declared after
	 * the other columns.
	 */
	public static final int APP_EVENT_TYPE_INDEX = 1;
	public static final int AppEventTypeAppStart = 1; //APP启动事件
	public static final int AppEventTypeAppLOGIN = 2; // 小窗口登陆事件
	public static final int AppEventTypeAppLOGOUT = 3; // 退出账号事件
	public static final int AppEventTypeAppPause  = 4;// 窗口退到后台的事件，
	public static final int AppEventTypeAppResume = 5;// 窗口回到前台的事件
	public static final int AppEventTypeAppExit   = 6;// 切换到另外的进程或者应用（如 桌面，相册），不是应用进程死掉
	public static final int AppEventTypeEndOfDay = 7; //关闭APP事件，APP由前台切换到后台时保存此事件。
	public static final int AppEventTypeBeginOfDay = 8; //激活APP事件，APP由后台切换到前台时保存此事件。
	public static final int AppEventTypeException = 9;// 异常事件
	/**
	 * Uses 16, not 10. This is the code addExcepion records, and StatisticUploader treats it like
	 * AppEventTypeException when packing error text.
	 */
	public static final int AppEventTypeIdleError = 16;// 空闲线程异常事件
	/**
	 * BaseColumns._ID is "_id", the usual row id column.
	 */
	protected static String ID = BaseColumns._ID;
	/**
	 * The array order is the schema. Moving an entry shifts every later position and breaks its
	 * _INDEX constant; for example, APP_EVENT_TIME_STAMP must stay at 10. A new column belongs at
	 * the end with the next index, 15.
	 */
	public static final String[] user_event_columns = new String[] {
		ID,//0
		APP_EVENT_TYPE,//1
		APP_EVENT_DEVICEID,//2
		APP_EVENT_APPID,//3
		APP_EVENT_APPVERSION,//4
		APP_EVENT_CHANNELID,//5
		APP_EVENT_USERID,//6
		APP_EVENT_USERROLEID,//7
		APP_EVENT_USERLEVEL,//8
		APP_EVENT_NETWORKTYPE,//9
		APP_EVENT_TIME_STAMP,//10
		APP_EVENT_DURATION,//11
		APP_EVENT_LAST_EVENT_ACTIVITY_TIME,//12
		APP_EVENT_THREAD_ERROR,//13
		APP_EVENT_APP_START_DUR,//14
	};
}
