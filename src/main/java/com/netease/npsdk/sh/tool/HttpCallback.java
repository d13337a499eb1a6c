/*
 * Network callback that receives either the response body as JSON text or a failure message.
 */
package com.netease.npsdk.sh.tool;

public interface HttpCallback {

    void onNetworkSuccess(String json);

    void onNetworkFailure(String msg);
}
