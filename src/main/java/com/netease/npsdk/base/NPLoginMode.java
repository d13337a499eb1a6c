/*
 * Enum of the two login modes a caller can select between.
 */
package com.netease.npsdk.base;

public enum NPLoginMode {
	WELSALIX_LOGIN, CUSTOM_LOGIN
}
