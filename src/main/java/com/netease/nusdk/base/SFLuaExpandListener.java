package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineExpandListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extend callback for Lua: each result goes to the Lua handle with the callback's index.
 */
public class SFLuaExpandListener implements NEOnlineExpandListener {
    private final int index;
    private final int luaFunc;

    public SFLuaExpandListener(int index, int luaFunc) {
        this.index = index;
        this.luaFunc = luaFunc;
    }

    @Override
    public void call(String type, String info) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("type", type);
            json.put("info", info);
        } catch (JSONException ignored) {
        }
        NELuaAdaper.runGLThreadCallBack(luaFunc, json.toString(), true);
    }
}
