package com.netease.npsdk.sh.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One login option from the init response. The param is null when the server sent an empty or
 * unparsable string.
 */
public class LoginType implements Serializable {

    /**
     * Fixed so that serialized instances stay readable as long as the field layout is compatible;
     * changing it breaks reading existing streams.
     */
    private static final long serialVersionUID = -4153037078674857264L;
    /**
     * 登录类型
     */
    private int mType;

    /**
     * 登录类型名称
     */
    private String mName;

    /**
     * 登录类型 icon
     */
    private String mIcon;

    /**
     * 登录类型参数
     */
    private JSONObject mParam;

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public JSONObject getParam() {
        return mParam;
    }

    public int getType() {
        return mType;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setParam(JSONObject param) {
        this.mParam = param;
    }

    public void setType(int type) {
        this.mType = type;
    }

}
