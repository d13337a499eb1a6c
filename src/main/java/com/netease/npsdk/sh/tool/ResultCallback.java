/*
 * Generic callback that receives either a typed result on success or a message on failure.
 */
package com.netease.npsdk.sh.tool;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailed(String msg);
}
