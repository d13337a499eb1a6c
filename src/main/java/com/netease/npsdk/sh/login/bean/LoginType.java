/*
 * Serializable description of one login option, holding its type code, name, icon and JSON
 * parameters, and filled by LoginInfo from the server reply. JSONObject is not Serializable, so
 * mParam is transient and is carried as text in mParamJson. writeObject and readObject convert
 * between the two forms.
 */
package com.netease.npsdk.sh.login.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginType implements Serializable {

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
    private transient JSONObject mParam;

    /**
     * 登录类型参数的文本形式，仅用于序列化
     */
    private String mParamJson;

    /**
     * Refreshes mParamJson from mParam just before default serialization, so the saved text always
     * matches the current parameters. A null param is saved as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        mParamJson = mParam == null ? null : mParam.toString();
        out.defaultWriteObject();
    }

    /**
     * Rebuilds mParam from the saved text after default deserialization. Null or unparsable text
     * yields a null param instead of making deserialization fail.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            mParam = mParamJson == null ? null : new JSONObject(mParamJson);
        } catch (JSONException e) {
            mParam = null;
        }
    }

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
