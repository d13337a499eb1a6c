/*
 * Moves stored app events into upload chunk builders and allows only one upload at a time.
 * uplaoderEventsData fills the string table and event builders, remembers the largest event id,
 * and sets isUploadered so that further calls return false. uploaderedFinish clears the flag and,
 * on success, passes that id to StatisticsDataBaseUtils.deleteUserEvent. Both methods hold the
 * class lock, so the id cannot change between them.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;

import java.util.ArrayList;

public class StatisticUploader {
	private static boolean isUploadered = false;
	private static long maxActivityActionEventID;

	private static long addUserEventChunk(StringTableChunkBuilder strchunk, AppEventChunkBuilder mAppeventChunkBuilder
	) {
		// Starts at -1, so an empty event list returns -1.
		long maxid = -1;
		ArrayList<StatisticsDataBaseUtils.APPEventDBData> mEvents = StatisticsDataBaseUtils.getUserEventDatas();
		int size = mEvents.size();
		StatisticsDataBaseUtils.APPEventDBData data;
		//add chunk
		for (int i = 0; i < size; i++) {
			data = mEvents.get(i);
			int duration = data.lasttime;
			// App-start events (type 1) send 0. Other events send apptime minus
			// appStartActivityDur; for example, 500 - 120 = 380.
			int activeDuration = (data.eventtype == 1) ? 0 : (int) (data.apptime - data.appStartActivityDur);
			// For exception events, idle-thread ones too, the duration slot carries the string-table
			// index of the error text instead of lasttime.
			if (data.eventtype == StatisticDataBaseTableHelper.AppEventTypeException
					|| data.eventtype == StatisticDataBaseTableHelper.AppEventTypeIdleError) {
				duration = strchunk.addString(data.error);
			}
			mAppeventChunkBuilder.addUserEvent(data.eventtype, data.deviceId, data.appId, data.appVersion,
					data.channelId, data.userId, data.userRoleId, data.userLevel, data.networktype, data.timestamp, duration,
                    activeDuration);
			if (maxid < data.id) {
				maxid = data.id;
			}
		}
		return maxid;
	}
	
	public static boolean hasEventData(){
		return StatisticsDataBaseUtils.hasEventData();
	}

	public static void upLoaderUserDate() {
		APaymentUserEventUploaderCommon.instance().upload();
	}


	public static boolean uplaoderEventsData(StringTableChunkBuilder strchunk, AppEventChunkBuilder mAppeventChunkBuilder){
		synchronized (StatisticUploader.class) {
			if (!isUploadered) {
				maxActivityActionEventID = -1;
				isUploadered = true;
				boolean hasEvent = false;
				maxActivityActionEventID = addUserEventChunk(strchunk,mAppeventChunkBuilder);
				// A max id of 0 or less counts as no events, and the flag is cleared so the next
				// call can try again.
				hasEvent = maxActivityActionEventID > 0;
				// The builders are closed even when nothing was added.
				strchunk.endAddString();
				mAppeventChunkBuilder.endAddUserEvent();
				if(!hasEvent){
					isUploadered = false;
				}
				return  hasEvent;
			}
		}
		return false;
	}


	public static void uploaderedFinish(boolean success){
		synchronized (StatisticUploader.class) {
			isUploadered = false;
			if (success) {
				StatisticsDataBaseUtils.deleteUserEvent(maxActivityActionEventID);
			}
			maxActivityActionEventID = -1;
		}
	}

}
