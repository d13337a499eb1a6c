/*
 * Collects helpers for unit conversion, manifest and asset lookups, country and locale data,
 * process checks, date and interval tests, and a device info upload. Most methods read from the
 * given Context and only return a value. The exceptions are the shared metrics field, the lazily
 * filled EuropeUnionCountryCode cache, the SMS intent, and upLoadInfo, which posts on a background
 * executor. The asset parsers return a sentinel value, null or -1, instead of throwing on I/O
 * failure.
 */
package com.netease.npsdk.sh.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.gdpr.CountryBean;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class ToolUtils {

    /**
     * Overwritten on each dip2pixel or sp2pixel call; each call uses only the value it has just
     * stored.
     */
    private static DisplayMetrics metrics;
    // 欧盟国家代码缓存
    public static String[] EuropeUnionCountryCode;

    public static int dip2pixel(Context context, float dp) {
        metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5);
    }

    public static int sp2pixel(Context context, float sp) {
        metrics = context.getResources().getDisplayMetrics();
        // Same rounding, but with scaledDensity, which includes the font scale: 14 sp at 3.0 gives
        // 42 + 0.5, which truncates to 42.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    public static String getChannelId(Context context) {
        // Reads application meta-data, and a missing entry yields the fixed default below;
        // getChannelKey follows the same pattern.
        String channelId = IUtils.getMetaDataString(context, "com.npsdk.channelid");
        if (channelId == null)
            return "npsdk_id";
        return channelId;
    }

    public static String getChannelKey(Context context) {
        String channelKey = IUtils.getMetaDataString(context, "com.npsdk.channelkey");
        if (channelKey == null)
            return "npsdk_key";
        return channelKey;
    }

    // 获取各大洲的国家数据
    public static Map<String, List<CountryBean>> getCountries(Context mContext) {

        // Parser state: continent and countries describe the continent element being read, and
        // country the country element. They are filled at start tags and committed at end tags, so
        // the XML must nest each country inside a continent.
        String continent = "";
        Map<String, List<CountryBean>> continents = new HashMap<>();
        List<CountryBean> countries = new ArrayList<>();
        CountryBean country = null;
        InputStream stream = null;
        try {
            stream = mContext.getAssets().open("countries.xml");

            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(stream, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        continents = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("continent".equals(xmlPullParser.getName())) {
                            countries = new ArrayList<>();
                            continent = xmlPullParser.getAttributeValue(null, "name");
                        } else if ("country".equals(xmlPullParser.getName())) {
                            country = new CountryBean();
                            country.setContinent(continent);
                        } else if ("name".equals(xmlPullParser.getName())) {
                            // Advances to the element's text event and reads it, and the loop's
                            // trailing next() then moves past it. The name text goes through
                            // ResourceUtils.getString rather than being stored as read.
                            eventType = xmlPullParser.next();
                            country.setName(ResourceUtils.getString(mContext, xmlPullParser.getText()));
                        } else if ("code".equals(xmlPullParser.getName())) {
                            eventType = xmlPullParser.next();
                            country.setCode(xmlPullParser.getText());
                        } else if ("letterTwo".equals(xmlPullParser.getName())) {
                            eventType = xmlPullParser.next();
                            country.setLetterTwo(xmlPullParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("continent".equals(xmlPullParser.getName())) {
                            // A continent without a name attribute is dropped together with its
                            // countries.
                            if (!TextUtils.isEmpty(continent)) {
                                continents.put(continent, countries);
                            }
                            continent = "";
                        } else if ("country".equals(xmlPullParser.getName())) {
                            // Adds the finished country to the current continent's list.
                            countries.add(country);
                            country = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any parse or I/O failure discards the partial map and returns null, so callers must
            // handle null.
            continents = null;
        } finally {
            AndroidUtils.closeSilently(stream);
        }

        return continents;
    }

    public static String[] getAreaCodes(Context mContext) {
        // These arrays are looked up by resource name at run time, so each must exist under that
        // name in the app's resources.
        return mContext.getResources().getStringArray(ResourceUtils.getArrayId(mContext, "area_code"));
    }

    public static String[] getEmailCodes(Context mContext) {
        return mContext.getResources().getStringArray(ResourceUtils.getArrayId(mContext, "email_name"));
    }

    // 获取欧盟国家的国家code
    public static String[] getEuropeUnionCountryCode(Context mContext) {
        return mContext.getResources().getStringArray(ResourceUtils.getArrayId(mContext, "european_union_country_code"));
    }

    // 获取IP
    public static String getIPAddress() {
        String ip = "";
        try {
            // Walks every interface and every address. The result is the last non-loopback IPv4
            // address seen, not the first, and it stays empty if there is none or if enumeration
            // fails.
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        LogHelper.log("URS get ip address:" + ip);
        return ip;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;

        StringBuffer sb = new StringBuffer();
        // Builds a language-country string such as en-US; a locale with no country gives a
        // trailing dash, as in en-.
        sb.append(locale.getLanguage()).append("-").append(locale.getCountry());
        LogHelper.log("lang+++++++++" + locale.toString());
        return sb.toString();
    }

    /**
     * Finds this process's name by matching its pid among the running app processes; returns null
     * when the service or the list is unavailable or when no entry matches.
     */
    private static String getCurrentProcessName(Context context) {
        String processName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process != null) {
                        if (process.pid == pid) {
                            processName = process.processName;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static String getMainProcessName(Context context) {
        if (context == null) {
            return "";
        }
        String mainProcessName = "";
        try {
            // The application's manifest process name, used as the main process name; empty is
            // returned for a null context or on failure.
            ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
            mainProcessName = appInfo.processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainProcessName;
    }

    public static int getPrivacyVersion(Context context) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        int versionCode = -1;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open("ne_sh_user_privacy.html"));
            br = new BufferedReader(isr);

            String versionCodeStr;
            // Scans line by line and stops at the first line containing revised; if none is found
            // or reading fails, -1 is returned.
            while ((versionCodeStr = br.readLine()) != null) {
                if (versionCodeStr.contains("revised")) {
                    // Takes the text from two characters after the last '=' up to the last double
                    // quote, so revised="12" yields 12; the line must have exactly that shape.
                    versionCode = Integer.parseInt(
                            versionCodeStr.substring(versionCodeStr.lastIndexOf("=") + 2, versionCodeStr.lastIndexOf("\"")));
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AndroidUtils.closeSilently(isr);
        }
        return versionCode;
    }

    /**
     * @return 获取协议版本号
     */
    public static int getProtocolVersion(Context context) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        int versionCode = -1;
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open("ne_sh_user_protocol.html"));
            br = new BufferedReader(isr);

            String versionCodeStr;
            while ((versionCodeStr = br.readLine()) != null) {
                if (versionCodeStr.contains("revised")) {
                    // Same line search and extraction as getPrivacyVersion, applied to the
                    // protocol asset.
                    versionCode = Integer.parseInt(
                            versionCodeStr.substring(versionCodeStr.lastIndexOf("=") + 2, versionCodeStr.lastIndexOf("\"")));
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AndroidUtils.closeSilently(isr);
        }
        return versionCode;
    }

    public static int getScreenOrienation(Context context) {
        // Returns the raw Configuration orientation constant, for example ORIENTATION_LANDSCAPE.
        int ori = context.getResources().getConfiguration().orientation;
        LogHelper.log("ori++++++++" + ori);
        return ori;
    }

    public static boolean isEmail(String email) {
        Pattern.compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})").matcher(email);
        // Returns true for any string holding an '@' that is neither first nor last: "a@b" passes,
        // while "@b", "a@" and "ab" fail; email must not be null.
        if (!email.contains("@") || email.startsWith("@") || email.endsWith("@")) {
            return false;
        }

        return true;

    }

    public static boolean isEmtpty(String str) {
        // True for null or empty; a string of spaces counts as non-empty.
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    // 判断当前选择的国家是否是欧盟国家
    public static boolean isEuropeUnionCountry(String country) {
        boolean isEuropeUnionCountry = false;
        // Loads the code list once through the global context and caches it in the static field.
        if (EuropeUnionCountryCode == null) {
            EuropeUnionCountryCode = getEuropeUnionCountryCode(IUtils.getContext());
        }
        for (String closeCountry : EuropeUnionCountryCode) {
            // The match is exact and case-sensitive; a null country never matches, so the result
            // is false.
            if (closeCountry.equals(country)) {
                isEuropeUnionCountry = true;
                break;
            }
        }
        return isEuropeUnionCountry;
    }
    public static boolean isLandScreen(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        // Only landscape returns true; portrait and undefined orientations both return false.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * 返回是否需要弹框提示
     *
     * @param lastTime 存储的时间
     * @param nowTime  此时的时间
     */
    public static boolean isLoginPrompt(long lastTime, long nowTime) {
        // LoginInfo.mInterval is in hours and is converted to ms: with 24, a prompt is due once
        // 86,400,000 ms have passed since lastTime.
        return nowTime - lastTime >= LoginInfo.mInterval * 60 * 60 * 1000;
    }

    /**
     * 判断当前的进程是主进程还是子进程
     */
    public static boolean isMainProcess(Context context) {

        String process = getMainProcessName(context);
        LogHelper.log("currentProcess: " + process);
        // If the main process name cannot be determined, the process is treated as the main one.
        if (TextUtils.isEmpty(process)) {
            return true;
        }
        String processName = getCurrentProcessName(context.getApplicationContext());
        // Only a known current name that differs from the main name counts as a child process; an
        // unknown current name also returns true.
        if (!TextUtils.isEmpty(processName) && !process.equals(processName)) {
            return false;
        }
        return true;
    }

    public static boolean isOppoAndVivo() {
        String modle = android.os.Build.MANUFACTURER;
        LogHelper.log("modle++++++" + modle);

        // Compares the manufacturer against fixed brand strings case-sensitively, so only the
        // listed spellings match; some checks use contains and others startsWith.
        return modle.contains("VIVO") || modle.startsWith("OPPO") || modle.contains("vivo") || modle.startsWith("oppo") || modle.contains("OnePlus");
    }

    public static boolean isYeasterDay(long time, long now) {
        // A zero timestamp is treated as never set, so the result is false.
        if (time == 0) {
            return false;
        }
        Date date = new Date(time);
        Date nowDate = new Date(now);
        // Compares year, then month, then day of month in the default time zone, so it returns
        // true for any earlier calendar day, not only the day before: a time three days back
        // returns true, and a time earlier on the same day returns false.
        if (date.getYear() < nowDate.getYear() || (date.getYear() == nowDate.getYear()
                && (date.getMonth() < nowDate.getMonth() || (date.getMonth() == nowDate.getMonth()
                && date.getDate() < nowDate.getDate())))) {
            return true;
        }
        return false;
    }
    public static void sendSmsWithBody(Context context, String strContent, String strSmsBody) {
        // Opens an SMS composer addressed to strContent with strSmsBody already filled in; the
        // message is not sent until the user sends it.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + strContent));
        sendIntent.putExtra("sms_body", strSmsBody);
        context.startActivity(sendIntent);
    }
    public static void upLoadInfo(Context mcontext) {
        // Runs on the network executor, so the caller returns at once and never sees the outcome.
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject dataList = new JSONObject();
                JSONObject obj = new JSONObject();
                JSONObject data = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    data.put("appId", IUtils.getMiddleAppid());

                    String id = GetDeviceId.getDeviceId();
                    LogHelper.log("upLoadInfo DeviceId: "+id);
                    data.put("deviceKey", id);

                    data.put("model", DeviceInfo.getModel());
                    data.put("systemVersion", DeviceInfo.getAndroidVersion());
                    data.put("userId", UserInfo.getUserId());

                    // data is embedded as a JSON string, not a nested object, giving a body shaped
                    // like {"dataList":[{"data":"{...}","tag":1,"version":1}]}.
                    obj.put("data", data.toString());

                    obj.put("tag", 1);
                    obj.put("version", 1);

                    LogHelper.log("obj++++++" + obj.toString());
                    LogHelper.log("object++++++" + data.toString());

                    array.put(obj);
                    dataList.put("dataList", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogHelper.log("dataList++++++" + dataList.toString());
                HttpUtils.postRequest(NPConst.STATISTIC_URL,dataList.toString());
            }
        });
    }
}
