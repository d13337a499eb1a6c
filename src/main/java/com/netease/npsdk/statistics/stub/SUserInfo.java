package com.netease.npsdk.statistics.stub;

/**
 * The user the statistics events are recorded for. The defaults are the values the stored
 * user info reads back as when nothing was saved.
 */
public class SUserInfo {
	public long userid = 0;
	public String userRoleId = "NULL";
	public String userLevel = "0";

	public SUserInfo() {
	}
}
