/*
 * Records each distinct uncaught exception as a statistics event, then passes the crash on to the
 * handler that was the default when this one was built. Exceptions reported through addExcepion
 * follow the same path, but run on NPSLooper under the idle-error event type. The static
 * mExceptionList is shared by both paths and by every instance, so each exception string is stored
 * at most once per process.
 */
package com.netease.npsdk.statistics;

import java.util.ArrayList;

public class StatistUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultUncaughtException;
	private int mEventType;
	private static ArrayList<String> mExceptionList = new ArrayList<String>();
	public StatistUncaughtExceptionHandler(int type) {
		this.defaultUncaughtException = Thread.getDefaultUncaughtExceptionHandler();
		mEventType = type;
	}

	public static void addExcepion(Throwable ex){
		try {
			final String exceptionString = StatisticUtils.getStringFromThrowable(ex);
			NPSLooper.instance().invoke(new Runnable() {
				
				@Override
				public void run() {
					synchronized (mExceptionList) {
					if( ! mExceptionList.contains(exceptionString)) {
						DataAcquisitionUtils.insetUser(
								
								StatisticDataBaseTableHelper.AppEventTypeIdleError,exceptionString,
								System.currentTimeMillis() );
						mExceptionList.add(exceptionString);
					}
					}
				}
			},100L);
		} catch (Throwable e) {
		}
	}
	
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String exceptionString = StatisticUtils.getStringFromThrowable(ex);
		try {
			synchronized (mExceptionList) {
			if( ! mExceptionList.contains(exceptionString)) {
				// The event is recorded on the crashing thread before the crash is passed on.
				DataAcquisitionUtils.insetUser(mEventType,exceptionString, System.currentTimeMillis() );
				mExceptionList.add(exceptionString);
			}
			}
		} catch (Throwable e) {
		}
		if(defaultUncaughtException != null){
			defaultUncaughtException.uncaughtException(thread, ex);
		}
	}
}
