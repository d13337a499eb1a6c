/*
 * Holds one signed-in user's id, name, session id and extension text as public mutable fields, set
 * together by the constructor.
 */
package com.netease.npsdk.usercenter;

public class NPUserInfo {
    public long user_id;                    // 用户的唯一ID
    public String user_name;                // 用户名
    public String session_id;               // session对象的唯一ID
    public String extend;                   // 扩展字段

    public NPUserInfo(long user_id, String user_name, String session_id, String extend){
        this.user_id = user_id;
        this.user_name = user_name;
        this.session_id = session_id;
        this.extend = extend;
    }
}
