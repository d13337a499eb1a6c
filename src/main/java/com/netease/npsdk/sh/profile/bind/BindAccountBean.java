/*
 * Plain mutable holder for one bound account's type and bind status. Both are longs, and both stay
 * 0 when the no-argument constructor is used.
 */
package com.netease.npsdk.sh.profile.bind;

/**
 * One bound-account row: the account type and its bind status.
 */
public class BindAccountBean {
    private long type;
    private long status;

    public BindAccountBean() {
    }

    public BindAccountBean(long type, long status) {
        this.type = type;
        this.status = status;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
