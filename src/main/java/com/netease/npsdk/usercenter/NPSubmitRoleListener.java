/*
 * Outcome of role submission: success with no data, or failure with a message.
 */
package com.netease.npsdk.usercenter;

public interface NPSubmitRoleListener {

    void submitSuccess();

    void submitFail(String msg);
}
