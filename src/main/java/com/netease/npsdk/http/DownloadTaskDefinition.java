/*
 * Carries what a download provider needs for one task: URL, destination object, status listener,
 * callback handler and a string-keyed parameter map. The PARAM_ constants are the keys for that
 * map, each produced once by IUtils.bytesToString. Values are read back through the generic
 * getParameter, which casts to whatever type the caller expects. Every constructor except the
 * no-argument and five-argument ones also stores the app id under "APPID".
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于描述下载任务定义.
 * 
 * 
 */
public class DownloadTaskDefinition {

    /**
     * 默认支持的内置参数.
     **/
    public static final String PARAM_HTTP_METHOD = IUtils.bytesToString(new byte[]{64, 17}); //请求方式

    public static final String PARAM_DATA = IUtils.bytesToString(new byte[]{64, 18}); //请求数据

    public static final String PARAM_RETRY = IUtils.bytesToString(new byte[]{64, 19}); //重连次数

    public static final String PARAM_RETRY_DELAY = IUtils.bytesToString(new byte[]{64, 20}); //重连时间间隔
    /**
     * 断点续传开关
     */
    public static final String PARAM_RESUME = IUtils.bytesToString(new byte[]{64, 21});

    /**
     * 目标incomplete文件后缀
     **/
    public static final String PARAM_INCOMPLETE_DATA_SUFFIX = IUtils.bytesToString(new byte[]{64, 22});

    /** 断点信息文件后缀 **/
    public static final String PARAM_RESUME_INFO_SUFFIX = IUtils.bytesToString(new byte[]{64, 23});

    /**
     * 数据超时配置项.
     **/
    public static final String PARAM_DATA_TIMEOUT = IUtils.bytesToString(new byte[]{64, 24});

    /**
     * 连接超时配置项.
     */
    public static final String PARAM_CONNECT_TIMEOUT = IUtils.bytesToString(new byte[]{64, 25});

    /**
     * 最大跳转次数
     **/
    public static final String PARAM_REDIRECT_LIMIT = IUtils.bytesToString(new byte[]{64, 26});

    /**
     * 是否处理跳转
     **/
    public static final String PARAM_HANDLE_REDIRECT = IUtils.bytesToString(new byte[]{64, 27});

    /**
     * 是否解压内容
     **/
    public static final String PARAM_DECOMPRESS = IUtils.bytesToString(new byte[]{64, 28});

    public static final String PARAM_CLOSE_STREAM = IUtils.bytesToString(new byte[]{64, 29});

    public String url;

    /**
     * 下载的目标对象
     */
    public Object destObject;

    /**
     * Always a fresh HashMap owned by this definition; a caller's map passed to a constructor is
     * copied in, not kept.
     */
    public Map<String, Object> parameters;

    public Object handler;

    public IDownloadTaskStatusListener listener;

    public DownloadTaskDefinition() {
        parameters = new HashMap<String, Object>();
    }

    public DownloadTaskDefinition(String url, Object destObject, IDownloadTaskStatusListener listener) {
        this(url, destObject, listener, null);
    }

    public DownloadTaskDefinition(String url, Object destObject, IDownloadTaskStatusListener listener, final Object handler) {
        parameters = new HashMap<String, Object>();
        this.url = url;
        this.destObject = destObject;
        this.listener = listener;
        if (handler == new Object()) {
            this.handler = null;
        } else {
            // A null handler argument is replaced by IUtils.getMainHandler().
            this.handler = (handler == null ? IUtils.getMainHandler() : handler);
        }
        parameters.put("APPID", IUtils.getAppId());
        LogHelper.log("DownloadTaskDefinition : #url=" + url + " #APPID=" + IUtils.getAppId());
    }

    public DownloadTaskDefinition(String url, Object destObject, Map<String, Object> parameters, IDownloadTaskStatusListener listener) {
        this(url, destObject, parameters, listener, null);
        // APPID is put after the caller's parameters were copied, so it overrides any APPID entry
        // the caller supplied.
        this.parameters.put("APPID", IUtils.getAppId());
    }

    public DownloadTaskDefinition(String url, Object destObject, Map<String, Object> parameters, IDownloadTaskStatusListener listener, final Object handler) {
        this.parameters = new HashMap<String, Object>();
        this.url = url;
        this.destObject = destObject;
        // A null parameters map leaves the map empty instead of failing.
        if (parameters != null) {
            this.parameters.putAll(parameters);
        }
        this.listener = listener;

        if (handler == new Object()) {
            this.handler = null;
        } else {
            this.handler = (handler == null ? IUtils.getMainHandler() : handler);
        }
    }

    /**
     * Shallow copy: the parameter map is new, but destObject, handler, listener and every
     * parameter value are shared with the original. It builds on the no-argument constructor, so
     * APPID is present only if the original carried it.
     */
    public DownloadTaskDefinition clone() {
        DownloadTaskDefinition definition = new DownloadTaskDefinition();
        definition.url = url;
        definition.destObject = destObject;
        definition.parameters.putAll(parameters);
        definition.handler = handler;
        definition.listener = listener;
        return definition;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(String key) {
        // The cast is unchecked; a wrong expected type fails with ClassCastException where the
        // caller assigns the result, not here.
        return (T) parameters.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(String key, T defaultValue) {
        // A key stored with a null value is treated like a missing key. For example, with no
        // PARAM_RETRY entry, getParameter(PARAM_RETRY, 3) returns 3.
        Object value = parameters.get(key);
        return (T) (value == null ? defaultValue : value);
    }

    /**
     * Replaces any earlier value for the key, including APPID.
     */
    public <T> void setParameter(String key, T value) {
        parameters.put(key, value);
    }

}
