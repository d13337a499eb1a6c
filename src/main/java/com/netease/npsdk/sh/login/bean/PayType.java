/*
 * Serializable description of one payment option, holding its type code, name, icon and JSON
 * parameters, and filled by LoginInfo from the server reply. JSONObject is not Serializable, so
 * mParam is transient and is carried as text in mParamJson. The custom writeObject and readObject
 * keep both forms in step.
 */
package com.netease.npsdk.sh.login.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayType implements Serializable {

    private static final long serialVersionUID = -5589579011976710539L;
    /**
     * 支付方式
     */
    private int mType;

    /**
     * 支付方式名称
     */
    private String mName;

    /**
     * 支付方式 icon
     */
    private String mIcon;

    /**
     * 支付方式参数
     */
    private transient JSONObject mParam;

    /**
     * 支付方式参数的文本形式，仅用于序列化
     */
    private String mParamJson;

    /**
     * Copies the current mParam into mParamJson before the default write, so a changed param is
     * never serialized with stale text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        mParamJson = mParam == null ? null : mParam.toString();
        out.defaultWriteObject();
    }

    /**
     * Restores mParam from the text after the default read. A null or malformed string leaves the
     * param null, and the object is still deserialized.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            mParam = mParamJson == null ? null : new JSONObject(mParamJson);
        } catch (JSONException e) {
            mParam = null;
        }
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

    public String getmIcon() {
        return mIcon;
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
