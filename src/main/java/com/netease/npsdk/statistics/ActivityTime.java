package com.netease.npsdk.statistics;

/**
 * Active seconds counted so far and the time they were saved.
 */
public class ActivityTime {
	public int activityTime;
	public long saveStamp;

	public ActivityTime() {
	}
}
