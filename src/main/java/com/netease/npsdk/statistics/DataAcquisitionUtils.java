/*
 * Tracks how long the app is active and records session events for statistics in the session
 * table. A singleton, created by init, keeps static clocks that add whole seconds of
 * elapsedRealtime while the app is active, and persists the running total through
 * SharedPreferencesUtils. Lifecycle and user calls queue tagged work on NPSLooper, and run
 * dispatches each tag to an action. Each action computes the cumulative time, the time since the
 * last recorded event and the stored user, then asks isInsertDB whether to write a row. Pause
 * events wait in preferences until a later resume decides them, and exit events wait until the
 * next session starts.
 */
package com.netease.npsdk.statistics;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAcquisitionUtils implements LooperRunnable {
	public static final String TAG = "StatisticUtils";
	private static final int OK = 0;
	private static final int ERROR = -1;
	private static final int ACTIVITY_ONCREATE = 0;
	private static final int ACTIVITY_RESUMED = 1;
	private static final int ACTIVITY_PAUSED = 2;
	private static final int ACTIVITY_EXIT = 3;
	private static final int SAVE_ACTIVITY_DURATION = 4;
	private static final int UPLOADER_DATA_EVENT = 5;
	private static final int PRE_UPLOADER_DATA_EVENT = 6;
	private static final int USER_LOGIN = 7;

	private static final int USER_LOGOUT = 8;
	private static final int USER_UPDATE_USERINFO = 9;

	/**
	 * Delay in milliseconds between periodic saves of the accumulated activity time.
	 */
	private static final int CALL_SAVE_ACTIVITY_INTERVAL = 15 * 1000;

	private static KeyguardManager mKeyguardManager;
	private static DataAcquisitionUtils mInstance = null;
	private static Context mContext = null;
	/**
	 * Recent session-start and pause events that isInsertDB compares against an incoming resume.
	 */
	private static List<EventInfo> eventInfoList = new ArrayList<EventInfo>();

	/**
	 * Wall-clock time of the last save, or a marker: 0 means accrual must restart its reference
	 * clocks, -1 means accrual is paused until a resume.
	 */
	private static long lastSaveActivityTime = 0;
	/**
	 * elapsedRealtime at the last save; accrual is measured on this monotonic clock rather than
	 * the wall clock.
	 */
	private static long lastSavaActivityRealTime = 0;
	/**
	 * In-memory copy of the cumulative activity time, reloaded from preferences while its total is
	 * 0.
	 */
	private static ActivityTime mActivityTime = new ActivityTime();

	/**
	 * The reference clocks are set before createNewSession, so the session's activity time adds
	 * nothing for the moments before now. The periodic save and upload loops start only after the
	 * session row exists.
	 */
	private DataAcquisitionUtils(Context context) {
		mContext = context;
		mKeyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		StatisticsDataBaseUtils.initDatabaseHelper(mContext.getFilesDir()
				.toString());
		long preStamp = System.currentTimeMillis();
		lastSaveActivityTime = preStamp;
		lastSavaActivityRealTime = SystemClock.elapsedRealtime();
		createNewSession(preStamp);
		callSaveDurationTime();
		PreUploaderUserEvent();
		setUncaughtExceptionHandler();
	}

	/**
	 * A stored session key means an earlier session existed. Its exit event, saved by
	 * callOnExitEvent, is written now one millisecond after its own stamp, and any pending pause
	 * is discarded. isInsertDB always accepts type 1, so the new session row and key are always
	 * stored.
	 */
	private synchronized String createNewSession(long stamp) {
		String sessionKey = SharedPreferencesUtils.getSessionKey(mContext);
		SUserInfo userInfo = SharedPreferencesUtils.getUserinfo(mContext);
		if (sessionKey != null) {
			EventInfo info = ExitInfo.getExitInfo(mContext);
			if (info != null
					&& isInsertDB(info.timeStamp + 1, info.type, info.duration,
							info.lastTime, info.error, info.appStartActivityDur, info.info, false)) {
				StatisticsDataBaseUtils.insertSessionTable(info.timeStamp + 1,
						info.type, info.duration, info.lastTime, info.error, info.appStartActivityDur,
						info.info);
				SharedPreferencesUtils.putLastEventActivityTime(mContext,
						info.duration);
				ExitInfo.deleteExitInfo(mContext);
				SharedPreferencesUtils.clearPauseEvent(mContext);
			}
		}
		// Read before getAppActivityTimeFromInstalled below stores the updated total.
		ActivityTime appDur = SharedPreferencesUtils.getAppDur(mContext);

		int activityTime = getAppActivityTimeFromInstalled(mContext.getFilesDir());
		// A fresh 32-character hex key, a UUID without hyphens, is generated for each new session.
		sessionKey = UUID.randomUUID().toString().replace("-", "");
		if (isInsertDB(stamp, 1, activityTime, 0, "", appDur.activityTime, userInfo, false)) {
			SharedPreferencesUtils.putFromAppStartActivityTime(mContext, appDur.activityTime);
			StatisticsDataBaseUtils.insertSessionTable(stamp, 1, activityTime,
					0, "", appDur.activityTime, userInfo);
			SharedPreferencesUtils.putLastEventActivityTime(mContext,
					activityTime);
			SharedPreferencesUtils.putSessionKey(mContext, sessionKey);
		}
		return sessionKey;
	}

	private void exitAction() {
		insetUser(6, null, System.currentTimeMillis());
	}

	/**
	 * While accrual is running (marker neither 0 nor -1), adds the whole seconds since the last
	 * save to the stored total, persists it and mirrors it into mActivityTime; while paused or
	 * reset it only returns the stored total. The int cast applies to the millisecond difference
	 * before dividing, and the reference clock moves the full amount, so 15 700 ms adds 15 seconds
	 * and the 700 ms are dropped.
	 */
	public static final int getAppActivityTimeFromInstalled(File filename) {
		synchronized (DataAcquisitionUtils.class) {

			ActivityTime activityTime = SharedPreferencesUtils
					.getAppDur(mContext);

			if (lastSaveActivityTime != 0 && lastSaveActivityTime != -1) {
				long now = System.currentTimeMillis();
				long realTime = SystemClock.elapsedRealtime();
				activityTime.activityTime += (int) (realTime - lastSavaActivityRealTime) / 1000;
				activityTime.saveStamp = now;
				lastSaveActivityTime = now;
				lastSavaActivityRealTime = realTime;
				isNewDays(now, now);
				SharedPreferencesUtils.putAppDur(mContext, activityTime);
				mActivityTime.activityTime = activityTime.activityTime;
				mActivityTime.saveStamp = activityTime.saveStamp;

			}
			return activityTime.activityTime;
		}
	}

	public static DataAcquisitionUtils getInstance() {
		return mInstance;
	}

	/**
	 * Prepares the statistics looper if it is not ready, then creates the singleton only once;
	 * later calls keep the first context.
	 */
	public static void init(Context context) {
		if (!NPSLooper.instance().hitTest()) {
			NPSLooper.instance().prepare(null);
		}
		if (mInstance == null) {
			mInstance = new DataAcquisitionUtils(context);
		}
	}

	/**
	 * Records an event of the given type with the cumulative time and the seconds since the last
	 * recorded event. For example, a total of 500 now and 420 at the last event gives 80. The
	 * last-event total becomes 500 only when the row is written.
	 */
	public static synchronized void insetUser(int type, String error,
			long stamp) {
		int activityTime = getAppActivityTimeFromInstalled(mContext
				.getFilesDir());
		int lastActivityTime = SharedPreferencesUtils
				.getLastEventActivityTime(mContext);
		int fromAppStartActivityTime = SharedPreferencesUtils
				.getFromAppStartActivityTime(mContext);
		SUserInfo userInfo = SharedPreferencesUtils.getUserinfo(mContext);
		if (isInsertDB(stamp, type, activityTime, activityTime
				- lastActivityTime, error,
				fromAppStartActivityTime, userInfo, false)) {
			StatisticsDataBaseUtils.insertSessionTable(stamp, type,
					activityTime, activityTime - lastActivityTime, error,fromAppStartActivityTime,
					userInfo);
			SharedPreferencesUtils
					.putLastEventActivityTime(mContext, activityTime);
		}

	}

	/**
	 * One event as held in memory or preferences: callers pass the cumulative activity time as
	 * duration and the seconds since the previous event as lastTime.
	 */
	public static class EventInfo {
		long timeStamp;
		int type;
		int duration;
		int lastTime;
		String error;

		int appStartActivityDur;

		SUserInfo info;

		public EventInfo(long _timeStamp, int _type, int _duration,
				int _lastTime, String _error,int _appStartActivityDur, SUserInfo _info) {
			timeStamp = _timeStamp;
			type = _type;
			duration = _duration;
			lastTime = _lastTime;
			error = _error;
			info = _info;
			appStartActivityDur = _appStartActivityDur;
		}
	}

	/**
	 * Decides whether a row should be written now, using eventInfoList as a short memory. Type 1
	 * resets the list with the session start, and type 4 is always accepted and appended. Type 5
	 * is judged against the last entry, and other types clear the list and are accepted.
	 */
	public static boolean isInsertDB(long timeStamp, int type, int duration,
			int lastTime, String error, int appStartActivityDur, SUserInfo info,
                                     boolean keyguard) {
		// 合并pause和resume事件
		boolean ret = true;
		int size = eventInfoList.size();
		switch (type) {
		case 1:
			if (size != 0) {
				eventInfoList.clear();
			}
			eventInfoList.add(new EventInfo(timeStamp, type, duration,
					lastTime, error,appStartActivityDur, info));
			eventInfoList.add(new EventInfo(timeStamp, type, duration,
					lastTime, error, appStartActivityDur, info));
			break;
		case 4:
			eventInfoList.add(new EventInfo(timeStamp, type, duration,
					lastTime, error, appStartActivityDur, info));
			break;
		case 5:
			// A resume whose last entry is a session start is dropped and the list cleared.
			if (size != 0 && eventInfoList.get(size - 1).type == 1) {
				ret = false;
				eventInfoList.clear();
			} else if (size != 0 && eventInfoList.get(size - 1).type == 4) {
				long timeMill = timeStamp - eventInfoList.get(size - 1).timeStamp;
				// A pause and resume less than a second apart cancel out, and neither row is
				// written. For a pause at 10 000 ms, a resume at 10 600 ms gives 600 and both are
				// dropped. A resume at 12 000 ms first writes the stored pause to the table, makes
				// its total the last-event time, and is itself accepted.
				if (timeMill < 1000) {
					ret = false;
					eventInfoList.clear();
				} else {
					EventInfo pauseEvent = SharedPreferencesUtils
							.getPauseEventInfo(mContext);
					if (pauseEvent == null) {
						ret = false;
						eventInfoList.clear();
						break;
					}
					StatisticsDataBaseUtils.insertSessionTable(
							pauseEvent.timeStamp, pauseEvent.type,
							pauseEvent.duration, pauseEvent.lastTime,
							pauseEvent.error, pauseEvent.appStartActivityDur,
							pauseEvent.info);
					SharedPreferencesUtils.putLastEventActivityTime(mContext,
							pauseEvent.duration);
					SharedPreferencesUtils.clearPauseEvent(mContext);
					eventInfoList.clear();
				}
			} else {
				// With neither a start nor a pause as the last entry, for example after a logout
				// cleared the list, the resume is dropped.
				AndroidUtils.log("------------resume");
				ret = false;
			}
			break;
		default:
			if (size != 0) {
				eventInfoList.clear();
			}
			break;
		}
		return ret;
	}

	/**
	 * Shifts each stamp by the default time zone's offset and divides by 86 400 000 to get a local
	 * day number. When the two differ, a type 7 row at the old stamp and a type 8 row at the new
	 * one mark the change. For example, 23:59:50 and 00:00:05 on the next local day give day
	 * numbers one apart, so both rows are written.
	 */
	public static void isNewDays(long stamp, long newStamp) {
		if (stamp <= 0) {
			return;
		}
		long day1 = (TimeZone.getDefault().getOffset(stamp) + stamp) / 86400000;
		long day2 = (TimeZone.getDefault().getOffset(newStamp) + newStamp)
				/ 86400000;
		if (day2 != day1 && day1 != 0 && day2 != 0) {
			insetUser(7, "", stamp);
			insetUser(8, "", newStamp);
		}
	}

	/**
	 * Saves the elapsed time up to the pause first. Because isInsertDB accepts type 4, the pause
	 * goes into preferences instead of the table, where a quick resume can still cancel it.
	 */
	private void pausedAction(String error) {
		boolean keyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
		long stamp = System.currentTimeMillis();
		saveDurationTime(stamp, SystemClock.elapsedRealtime());
		int activityTime = getAppActivityTimeFromInstalled(mContext
				.getFilesDir());
		int lastActivityTime = SharedPreferencesUtils
				.getLastEventActivityTime(mContext);
		int fromAppStartActivityTime = SharedPreferencesUtils
				.getFromAppStartActivityTime(mContext);
		SUserInfo userInfo = SharedPreferencesUtils.getUserinfo(mContext);

		if (isInsertDB(stamp, 4, activityTime,
				activityTime - lastActivityTime, "", fromAppStartActivityTime,
				userInfo, keyguard)) {
			SharedPreferencesUtils.putPauseEventInfo(mContext, stamp, 4,
					activityTime, activityTime - lastActivityTime,"",fromAppStartActivityTime, userInfo);
		}
		// Marks accrual as paused, so saveDurationTime and getAppActivityTimeFromInstalled stop
		// adding time until resumedAction resets the marker.
		lastSaveActivityTime = -1;
	}

	private synchronized void resumedAction(String error) {

		boolean keyguard = mKeyguardManager.inKeyguardRestrictedInputMode();
		long stamp = System.currentTimeMillis();
		// Resetting the marker to 0 makes saveDurationTime restart its reference clocks instead of
		// returning, so the time spent paused is not counted.
		lastSaveActivityTime = 0;
		saveDurationTime(stamp, SystemClock.elapsedRealtime());
		int activityTime = getAppActivityTimeFromInstalled(mContext
				.getFilesDir());
		int lastActivityTime = SharedPreferencesUtils
				.getLastEventActivityTime(mContext);
		int fromAppStartActivityTime = SharedPreferencesUtils
				.getFromAppStartActivityTime(mContext);	
		SUserInfo userInfo = SharedPreferencesUtils.getUserinfo(mContext);
		if (isInsertDB(stamp, 5, activityTime,
				activityTime - lastActivityTime, "", fromAppStartActivityTime,
				userInfo, keyguard)) {
			// Re-read because isInsertDB may have just written the pending pause and stored its
			// total as the last-event time. The resume's delta then runs from the pause, so a
			// pause total of 300 and a resume total of 300 give 0.
			lastActivityTime = SharedPreferencesUtils
					.getLastEventActivityTime(mContext);
			StatisticsDataBaseUtils.insertSessionTable(stamp, 5, activityTime,
					activityTime - lastActivityTime, "", fromAppStartActivityTime, userInfo);
			SharedPreferencesUtils.putLastEventActivityTime(mContext,
					activityTime);
		}
	}

	/**
	 * Returns at once while paused. On the first call after a reset it only sets the reference
	 * clocks. Otherwise it checks for a day change since the last save, adds the elapsed whole
	 * seconds to mActivityTime and persists the total. Any exception is caught and ignored.
	 */
	public static final void saveDurationTime(long stamp, long realTime) {
		synchronized (DataAcquisitionUtils.class) {
			if (lastSaveActivityTime == -1) {
				return;
			}
			try {
				if (lastSaveActivityTime != 0) {
					if (mActivityTime.activityTime == 0) {
						mActivityTime = SharedPreferencesUtils
								.getAppDur(mContext);
					}
					isNewDays(lastSaveActivityTime, stamp);
					mActivityTime.activityTime += (int) (realTime - lastSavaActivityRealTime) / 1000;
				
					mActivityTime.saveStamp = stamp;
					SharedPreferencesUtils.putAppDur(mContext, mActivityTime);
					lastSaveActivityTime = stamp;
					lastSavaActivityRealTime = realTime;
				} else {
					lastSaveActivityTime = System.currentTimeMillis();
					lastSavaActivityRealTime = SystemClock.elapsedRealtime();
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Copies only userid, level and role id into a new object and stores it before writing the
	 * type 2 row, so that row carries the new user.
	 */
	private void userLoginAction(SUserInfo userInfo) {
		SUserInfo info = new SUserInfo();
		info.userid = userInfo.userid;
		info.userLevel = userInfo.userLevel;
		info.userRoleId = userInfo.userRoleId;
		SharedPreferencesUtils.putUserinfo(mContext, info);
		insetUser(2, null, System.currentTimeMillis());
	}

	/**
	 * The type 3 row is written with the outgoing user before the stored user is replaced by an
	 * empty one.
	 */
	private void userLogoutAction() {
		insetUser(3, null, System.currentTimeMillis());
		SharedPreferencesUtils.putUserinfo(mContext, new SUserInfo());
	}

	/**
	 * Queues an upload after one second and schedules itself again in one minute through the
	 * PRE_UPLOADER_DATA_EVENT tag, so uploads repeat every minute until the looper quits.
	 */
	public void PreUploaderUserEvent() {
		callUpLoaderUserEvent();
		NPSLooper.instance().invoke(this, PRE_UPLOADER_DATA_EVENT, null,
				1 * 60 * 1000);
	}

	public void callOnCreateEvent() {
		// Lifecycle and user calls are queued with a one-second delay and handled by run on the
		// looper.
		NPSLooper.instance().invoke(this, ACTIVITY_ONCREATE, null, 1000);
	}

	/**
	 * Runs on the caller's thread. It saves the elapsed time and stores the exit event in
	 * preferences for createNewSession to write at the next start. It then stops the looper and
	 * drops the singleton, so a later init builds a new one.
	 */
	public void callOnExitEvent() {
		long stamp = System.currentTimeMillis();
		saveDurationTime(stamp, SystemClock.elapsedRealtime());
		int activityTime = getAppActivityTimeFromInstalled(mContext
				.getFilesDir());
		int lastActivityTime = SharedPreferencesUtils
				.getLastEventActivityTime(mContext);
		int fromAppStartActivityTime = SharedPreferencesUtils
				.getFromAppStartActivityTime(mContext);
		SUserInfo userInfo = SharedPreferencesUtils.getUserinfo(mContext);
		ExitInfo.putExitInfo(mContext, stamp, 6, activityTime,
				activityTime - lastActivityTime, "", fromAppStartActivityTime, userInfo);
		NPSLooper.instance().quit();
		mInstance = null;
	}

	public void callOnPauseEvent() {
		NPSLooper.instance().invoke(this, ACTIVITY_PAUSED, null, 1000);
	}

	public void callOnResumeEvent() {
		NPSLooper.instance().invoke(this, ACTIVITY_RESUMED, null, 1000);
	}

	/**
	 * Saves now, then queues SAVE_ACTIVITY_DURATION, whose handler calls this method again, giving
	 * a save every 15 seconds.
	 */
	public final void callSaveDurationTime() {
		saveDurationTime(System.currentTimeMillis(),
				SystemClock.elapsedRealtime());
		NPSLooper.instance().invoke(this, SAVE_ACTIVITY_DURATION, null,
				CALL_SAVE_ACTIVITY_INTERVAL);
	}

	public void callUpLoaderUserEvent() {
		NPSLooper.instance().invoke(this, UPLOADER_DATA_EVENT, null, 1000);
	}

	public void callUserLoginEvent(Object obj) {
		// Only a JSON string is accepted, and absent keys leave the SUserInfo defaults. A parse
		// error or a non-numeric userid prints the error and queues nothing.
		if (obj instanceof String) {
			String obString = (String) obj;
			try {
				JSONObject data = new JSONObject(obString);
				SUserInfo userInfo = new SUserInfo();
				if (data.has("userid")) {
					userInfo.userid = data.getLong("userid");
				}
				if (data.has("userLevel")) {
					userInfo.userLevel = data.getString("userLevel");
				}
				if (data.has("userRoleId")) {
					userInfo.userRoleId = data.getString("userRoleId");
				}
				NPSLooper.instance().invoke(this, USER_LOGIN, userInfo, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void callUserLogoutEvent() {
		NPSLooper.instance().invoke(this, USER_LOGOUT, null, 1000);
	}

	/**
	 * Runs on the looper for each queued tag; unknown tags are only logged.
	 */
	@Override
	public void run(int tag, Object object) throws Throwable {
		switch (tag) {
		case ACTIVITY_EXIT:
			exitAction();
			break;
		case ACTIVITY_PAUSED:
			pausedAction((String) object);
			break;
		case ACTIVITY_RESUMED:
			resumedAction((String) object);
			break;
		case SAVE_ACTIVITY_DURATION: {
			callSaveDurationTime();
		}
			break;
		case UPLOADER_DATA_EVENT:
			StatisticUploader.upLoaderUserDate();
			break;
		case PRE_UPLOADER_DATA_EVENT:
			PreUploaderUserEvent();
			break;
		case USER_LOGIN: {
			if (object instanceof SUserInfo) {
				userLoginAction((SUserInfo) object);
			}
		}
			break;
		case USER_LOGOUT:
			userLogoutAction();
			break;
		case USER_UPDATE_USERINFO: {
			if (object instanceof SUserInfo) {
				updateUserinfo((SUserInfo) object);
			}
		}
			break;

		default:
			LogHelper.log("@@## req type:" + tag);
			break;
		}

	}

	public void setUncaughtExceptionHandler() {
		// Replaces the process-wide default handler used for threads that have no handler of their
		// own.
		Thread.setDefaultUncaughtExceptionHandler(new StatistUncaughtExceptionHandler(
				9));
	}

	public void callUpdateUserinfoEvent(Object obj) {
		if (obj instanceof String) {
			String obString = (String) obj;
			try {
				JSONObject data = new JSONObject(obString);
				SUserInfo userInfo = new SUserInfo();
				if (data.has("userid")) {
					userInfo.userid = data.getLong("userid");
				}
				if (data.has("userLevel")) {
					userInfo.userLevel = data.getString("userLevel");
				}
				if (data.has("userRoleId")) {
					userInfo.userRoleId = data.getString("userRoleId");
				}
				NPSLooper.instance().invoke(this, USER_UPDATE_USERINFO,
						userInfo, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the stored userid and replaces only level and role id; no event row is written.
	 */
	public void updateUserinfo(SUserInfo userInfo) {
		SUserInfo old = SharedPreferencesUtils.getUserinfo(mContext);
		old.userLevel = userInfo.userLevel;
		old.userRoleId = userInfo.userRoleId;
		SharedPreferencesUtils.putUserinfo(mContext, old);
	}

}
