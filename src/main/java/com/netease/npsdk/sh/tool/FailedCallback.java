/*
 * Callback that receives only a failure, described by a message string.
 */
package com.netease.npsdk.sh.tool;

public interface FailedCallback {

    void onFailed(String msg);
}
