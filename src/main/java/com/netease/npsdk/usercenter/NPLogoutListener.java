/*
 * Callback with no arguments, signalling that a logout finished successfully.
 */
package com.netease.npsdk.usercenter;

public interface NPLogoutListener {

    void logoutSuccess();
}
