/*
 * Holds the SDK's shared constants (login types, verification modes, error codes, event strings)
 * together with mutable static settings that other code reads and changes at runtime. init() fills
 * in every server address from the environment held by NPEnvironment, so
 * NPEnvironment.setServerEnv should be called before it. The URL fields stay null until init runs.
 */
package com.netease.npsdk.base;

public class NPConst {

    public final static String LOGIN_TYPE_VISITOR = "visitor";
    public final static String LOGIN_TYPE_FACEBOOK = "facebook";
    public final static String LOGIN_TYPE_GOOGLE = "google";
    public final static String LOGIN_TYPE_EMAIL = "email";
    public final static String LOGIN_TYPE_MOBILE = "mobile";
    public final static String LOGIN_TYPE_MOBILE_PASSWORD = "mobile_pass";
    public final static String LOGIN_TYPE_WECHAT = "wechat";

    public static final String CANCLE_USERPROTOCOL = "cancle_user_protocol";
    public static final String CCF_VISITOR = "ccf_visitor";
    public static String LANG = "";
    public static int SCREEN_ORI;
    /**
     * The verification-code and check-code groups reuse the same small numbers (1 and 2 appear in
     * both, and 1 is also URS_LOGIN and COMMON_ERROR_CODE_FAIL_1), so a value only has meaning
     * next to the call it is passed to.
     */
    public static final int GET_VERITY_CODE_BY_PHONE = 1;
    public static final int GET_VERITY_CODE_BY_EMAIL = 2;
    public static final int CHECK_CODE_BY_PHONE_REG = 1;
    public static final int CHECK_CODE_BY_PHONE_BIND = 2;
    public static final int CHECK_CODE_BY_PHONE_FIND_PASSWD = 3;
    public static final int CHECK_CODE_BY_EMAIL_BIND = 4;
    public static final int CHECK_CODE_BY_EMAIL_FIND_PASSWD = 5;
    public static final String CHANGE_ACCOUNT_SUCCESS = "CHANGE_ACCOUNT_SUCCESS";
    public static final int PAY_WECHAT_PREPAY_FAIL = 30100;
    public static final int PAY_SAVE_ORDERNUM_FAIL = 30200;

    //用户系统误差码
    public static final int COMMON_ERROR_CODE_SUCCESS = 0;                    //成功
    public static final int COMMON_ERROR_CODE_MISSING_PARAMS = 10000;        //缺少参数
    public static final int COMMON_ERROR_CODE_INVALID_PARAMS = 10001;        //无效的参数
    //用户系统track_id误差码
    public static final int URS_LOGIN = 1;
    //用户系统track_id误差码
    public static final int URS_BIND = 2;
    //nusdk返回错误码
    //用户登录失败
    public static final int COMMON_ERROR_CODE_FAIL_1 = 1;
    public static final int COMMON_ERROR_CODE_FAIL_2 = 2;
    public static final int URER_BIND_ACCOUNT_BINDED = 20105;    //用户绑定，账号已绑定
    public static final String WX_BIND_SUCCESS = "WX_BIND_SUCCESS";
    public static final String WX_BIND_FAILED = "WX_BIND_FAILED";
    public static final String WX_HOME = "WX_HOME";
    public static final String WX_CLOSE = "CLOSE_WX";
    public static final int USER_LOGIN_SESSION_EXPIRE = 20100;    // 用户登录，session无效
    public static final int USER_LOGIN_ACCOUNT_FREEZE = 20101;    //用户登录，账号冻结
    public static final int URS_TOKEN_VALIDATION_FAILED = 20102;   //token 验证失败
    public static final int URER_BIND_ACCOUNT_INEXISTENT = 20103;   //用户绑定，账号不存在
    public static final int URER_BIND_ACCOUNT_LOGINED = 20104;    //用户绑定，session无效
    public static final int USER_LOGIN_SYSTEM_ERROR = 20200;   //用户登录，系统异常错误
    // 常量设置
    public static final String INIT_FAIL = "init_fail";
    public static final String WX_CHANGE_LOGIN_FAILED = "WX_CHANGE_LOGIN_FAILED";
    public static final String WX_SILENT_LOGIN_FAILED = "WX_SILENT_LOGIN_FAILED";
    public static String USER_HELP;//客服
    public static String USER_MANNAGE;  //用户中心
    public static String REAL_NAME_URL;  //实名认证
    public static String RESET_PASSWPRD_URL;  //找回密码
    public static String REGISTER_URL;//自己注册账号
    public static String BIND_URL;//绑定账号
    private static String BASE_URL;  //服务器地址
    public static String GET_USER_AVATARS; //获取渠道头像信息
    public static String ACCOUNT_AGENT_POST_URL; //渠道账号信息
    public static String ACCOUNT_AGENT_GET_URL;//渠道账号信息
    public static String REQUEST_SERVER_URL;  //服务器地址
    public static String STATISTIC_URL;//数据统计url
    public static String PUSH_HOST_URL;
    public static String PUSH_TOKEN_URL;
    /**
     * Not final, so the reported SDK version can be overwritten at runtime.
     */
    public static String NPSDK_VERSION = "1.8.5";
    //Sdk初始化进行存储
    public static boolean INIT_SUCCESS = false;
    // 区分渠道是否需要显示用户中心
    public static boolean IS_USER_CENTER = true;
    // 区分渠道是否需要显示邮箱登录
    public static boolean IS_EMAIL_LOGIN = true;
    //判断是否点击过 法律条款
    public static boolean IS_CLICK_EMAIL_LOGIN = false;
    //  从渠道的登录接口获取的参数type值
    public static String LOGIN_TYPE_DEFAULT = "";
    public static boolean IS_CCF_VISITOR = false;
    //设备信息记录是否有货物权限
    public static boolean IS_PERMISSION = false;
    // 是否显示悬浮框
    public static boolean IS_SHOW_FLOAT = true;
    public static boolean IS_GOOGLE_PAY_SETUP = true;
    public static String SYNCHROKEY = "12345678";

    /**
     * Derives all addresses in two stages. The environment first picks the pay/push hosts and the
     * account host, then a non-empty npsdk.server property replaces both hosts and keeps the same
     * path suffixes. For example, with env QA and no property, REQUEST_SERVER_URL is the QA pay
     * host plus /payserver/fs/service, and RESET_PASSWPRD_URL is the test account host plus
     * /pass/sdkos/resetpwd.
     */
    public static void init() {
        NPEnvironment.ServerEnv env = NPEnvironment.getInstance().getServerEnv();
        //域名赋值
        if (env == NPEnvironment.ServerEnv.FORMAL) {
            BASE_URL = "https://pay-prod.example/payserver";
            PUSH_HOST_URL = "https://notify-prod.example";
        } else if (env == NPEnvironment.ServerEnv.QA) {
            BASE_URL = "http://pay-test.example/payserver";
            PUSH_HOST_URL = "http://notify-test.example";
        } else if (env == NPEnvironment.ServerEnv.DEV) {
            BASE_URL = "http://pay-dev.example/payserver";
            PUSH_HOST_URL = "http://notify-dev.example";
        } else {
            BASE_URL = "https://pay-prod.example/payserver";
            PUSH_HOST_URL = "https://notify-prod.example";
        }
        // The setting npsdk.server (a system property) points every address at a server on this machine.
        String server = System.getProperty("npsdk.server", "");
        // Because of the empty-string default, server is never null, so isEmpty alone detects an
        // unset property. The value is concatenated as given: npsdk.server=S yields BASE_URL
        // S/payserver and PUSH_TOKEN_URL S/device/save, and a trailing slash in S would put a
        // double slash in every path.
        if (!server.isEmpty()) {
            BASE_URL = server + "/payserver";
            PUSH_HOST_URL = server;
        }
        //push服务器地址
        PUSH_TOKEN_URL = PUSH_HOST_URL + "/device/save";
        //支付服务器地址
        REQUEST_SERVER_URL = BASE_URL + "/fs/service";
        // These paths are appended after the override, so they inherit whichever host was chosen
        // above.
        GET_USER_AVATARS = BASE_URL + "/bs/avatars";
        STATISTIC_URL = BASE_URL + "/statistic";
        ACCOUNT_AGENT_GET_URL = BASE_URL + "/bs/account/get";
        ACCOUNT_AGENT_POST_URL = BASE_URL + "/bs/account/post";
        //用户中心
        String baseUrl = null;
        // Only FORMAL uses the production account host; DEV and QA both use the test host.
        if (env == NPEnvironment.ServerEnv.FORMAL) {
            baseUrl = "https://account-prod.example/pass/sdkos";
        } else {
            baseUrl = "http://account-test.example/pass/sdkos";
        }
        if (!server.isEmpty()) {
            baseUrl = server + "/pass/sdkos";
        }
        REGISTER_URL = baseUrl;
        BIND_URL = baseUrl;
        RESET_PASSWPRD_URL = baseUrl + "/resetpwd";
        REAL_NAME_URL = baseUrl + "/realname";
        USER_MANNAGE = baseUrl + "/manage";
        USER_HELP = baseUrl + "/help";
    }
}
