/*
 * A process-wide singleton that builds the query and POST parameters added to API calls: app
 * version, platform, client id, language, OS level, network type, user id and an optional sign.
 * initParams computes the device values once, when the instance is created. The client id is read
 * from shared preferences and, when its length is not 40, rebuilt from a device fingerprint plus
 * characters returned by the native getClientId, then stored. The three URL methods share one rule
 * for choosing '?', '&' or no separator.
 */
package com.dorvelio.http;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorvelio.base.GuangQuanApplication;
import com.dorvelio.util.reciver.ConnectChangeReceiver;
import com.dorvelio.util.Constant;
import com.dorvelio.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import unnamed.UserSession;
import unnamed.SharedPrefs;
import unnamed.Logger;

public class HTTPParams {

    //加载 native 库
    static {
        // Runs when the class loads; if the library is missing, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("JniClientIdCompile");
    }

    //HTTPParams 唯一实例
    private  static HTTPParams instance;

    public native String getClientId(Context context, String param);
    public final String Encode = "UTF-8";
    public final String platform = "android";

    private int sysVersionCode;
    private String imsi;
    public String clientId;
    private String language;


    /**
     * initParams reads GuangQuanApplication.getInstance(), so the application object must exist
     * before the first getInstance call.
     */
    private HTTPParams() {
        super();
        initParams();
    }

    public static HTTPParams getInstance() {
        // Lazy creation: the first caller builds the instance under the class lock, and later
        // callers reuse it.
        if (instance == null) {
            synchronized (HTTPParams.class) {
                if (instance == null) {
                    instance = new HTTPParams();
                }
            }
        }
        return instance;
    }

    public String appendParams2Url(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            final StringBuilder toBeAppended = new StringBuilder();
            int length = url.length() - 1;
            int index = url.lastIndexOf("?");
            int index2 = url.lastIndexOf("&");
            if (index == -1 && index2 == -1) {
                toBeAppended.append("?");
            } else if (index > -1 && index != length && index2 != length) {
                toBeAppended.append("&");
            }

            try {
                Set<Entry<String, String>> entrySet = params.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    toBeAppended.append(entry.getKey()).append("=")
                            .append(URLEncoder.encode(entry.getValue(), Encode)).append("&");
                }
            } catch (UnsupportedEncodingException ex) {

            }

            return url + toBeAppended.toString();
        }
        return url;
    }


    /**
     * Adds only the version, platform and uid; an empty or null URL throws instead of returning.
     */
    public String appendLocParams(String url) {
        if (TextUtils.isEmpty(url))
            throw new RuntimeException("url is empty!");
        StringBuilder toBeAppended = new StringBuilder();
        int length = url.length() - 1;
        int index = url.lastIndexOf("?");
        int index2 = url.lastIndexOf("&");
        if (index == -1 && index2 == -1) {
            toBeAppended.append("?");
        } else if (index > -1 && index != length && index2 != length) {
            toBeAppended.append("&");
        }

        // The uid comes from UserSession.getUser(), which must not return null here.
        toBeAppended.append("v=").append("5.0.1").append("&f=").
                append("android").append("&uid=").append(UserSession.getUser().getUidString());
        return url + toBeAppended.toString();
    }

    public String appendPublicParams(String url, String sign, boolean addBaseParams, boolean addUid) {
        if (TextUtils.isEmpty(url))
            throw new RuntimeException("url is empty!");
        StringBuilder toBeAppended = new StringBuilder();
        int length = url.length() - 1;
        int index = url.lastIndexOf("?");
        int index2 = url.lastIndexOf("&");
        if (index == -1 && index2 == -1) {
            toBeAppended.append("?");
        } else if (index > -1 && index != length && index2 != length) {
            toBeAppended.append("&");
        }
        if (addBaseParams) {
            toBeAppended.append("v=").append("5.0.1").append("&f=").append("android").append("&clientid=").append(this.clientId)
                    .append("&lg=").append(this.language).append("&osv=").append(this.sysVersionCode).append("&nettype=").append(ConnectChangeReceiver.getNetworkClass());
            // The uid is added only if the URL has no uid parameter yet and the user's uid is
            // non-zero.
            if (addUid && !url.contains("?uid=") && !url.contains("&uid=") && UserSession.getUser().getUid() != 0) {
                toBeAppended.append("&uid=").append(UserSession.getUser().getUid());
            }

            // The network parameter is left out when no subscriber id was read.
            if (!TextUtils.isEmpty(this.imsi))
                toBeAppended.append("&network=").append(imsi);
        }

        if (!TextUtils.isEmpty(sign)) {
            toBeAppended.append("&sign=").append(sign);
        }

        return url + toBeAppended.toString();
    }

    /**
     * Gives a comma-separated "c=…,uid=…,p=…,q=…" string built from the client id, the uid, the
     * platform and QUID.
     */
    public String getGQUA() {
        StringBuilder sb = new StringBuilder();
        sb.append("c=").append(clientId).append(",uid=").append(UserSession.getUser().getUidString()).append(",p=").append(platform).append(",q=").append(Constant.QUID);
        return sb.toString();
    }

    /**
     * Changes and returns the caller's map, or a new HashMap when it is null; the t, uid and quid
     * entries overwrite any keys of the same name.
     */
    public Map<String, String> readyPostParams(Map<String, String> param) {
        if (param == null) {
            param = new HashMap<String, String>();
        }

        // 先计算 t 时间戳.
        param.put("t", String.valueOf(System.currentTimeMillis()));

        //添加UID
        param.put("uid", String.valueOf(UserSession.getUser().getUid()));
        param.put("quid", Constant.QUID);

       Logger.log("zyc.param", "readyPostParams=" + param);
        return param;
    }

    private void initParams() {
        Context context = GuangQuanApplication.getInstance();
        clientId = SharedPrefs.getString(context, "prefs_file", SharedPrefs.ServerKeys.clientId.key, SharedPrefs.ServerKeys.clientId.defaultValue);
        // A stored id of any length other than 40 is rebuilt; if the MD5 string is 32 characters,
        // the fingerprint is 1 + 32 = 33 characters, and 33 + 7 picked characters = 40.
        if (TextUtils.isEmpty(clientId) || clientId.length() != 40) {
         /*
	          * 计算 device id 的逻辑是，先尝试使用 IMEI 当作唯一设备 ID，如果没有 IMEI，
	          * 则尝试使用设备的 android id 当作 device id（排除已知的固定值），
	          * 再尝试获取 wifi 网卡的 mac 地址，若仍然失败，则生成一个随机字符串当成 device id.
	          */
            //先生成指纹
            String originDeviceId = this.generateDeviceFingerprint(context);

            //调用 native 方法得到clientId
            String  expectedData =getClientId(context,originDeviceId);
            // The highest index read is 30, so the native result needs more than 30 characters;
            // otherwise clientId keeps the value read from preferences, which is then written
            // back.
            if (!TextUtils.isEmpty(expectedData) && expectedData.length() > 30) {
                StringBuilder sb = new StringBuilder();
                sb.append(originDeviceId).
                        append((char) expectedData.charAt(3)).
                        append((char) expectedData.charAt(8)).
                        append((char) expectedData.charAt(14)).
                        append((char) expectedData.charAt(21)).
                        append((char) expectedData.charAt(24)).
                        append((char) expectedData.charAt(29)).append((char) expectedData.charAt(30));
                clientId=sb.toString();
            }

            SharedPrefs.putString(context, "prefs_file", SharedPrefs.ServerKeys.clientId.key, clientId);
            Logger.log("zyc.params", "clientId=" + clientId);
        }

        // The language and SDK level are read at every start, even when the stored client id is
        // reused.
        language = context.getResources().getConfiguration().locale.getLanguage();
        sysVersionCode = Build.VERSION.SDK_INT;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId may return null, for example without a SIM; a value of five or more
        // characters is cut to its first five.
        imsi = telephonyManager.getSubscriberId();
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
            imsi = imsi.substring(0, 5);
        }
    }

    /**
     * Tries device sources in a fixed order (IMEI, ANDROID_ID, Wi-Fi MAC, random UUID) and keeps
     * the first non-empty one; the leading digit records which source won. The first block always
     * runs because deviceId starts as null.
     */
    private String generateDeviceFingerprint(Context context) {
        String deviceId = null;
        String deviceIdPrecursor = "";
        // try the imei number.
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            deviceIdPrecursor = "1";
        }

        /* imei number isn't available, then use android id as the device id,
         * unless it is the known fixed value.
         */
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // TextUtils.equals accepts null, so a missing ANDROID_ID falls through to the MAC
            // step, just like the rejected fixed value.
            if (TextUtils.equals("9774d56d682e549c", deviceId)) {
                deviceId = null;
            }
            deviceIdPrecursor = "2";
        }

        // try the mac address.
        if (TextUtils.isEmpty(deviceId)) {
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = (wifi == null) ? null : wifi.getConnectionInfo();
            deviceId = (info == null) ? null : info.getMacAddress();
            deviceIdPrecursor = "3";
        }

        // try to generate a fake device id.
        if (TextUtils.isEmpty(deviceId)) {
            // A random id changes on every run that reaches this step; it is stable only because
            // initParams saves the derived client id.
            deviceId = UUID.randomUUID().toString();
            deviceIdPrecursor = "4";
        }

        // The chosen source is hashed before the digit is added in front; for example, an IMEI
        // gives "1" followed by its MD5 string.
        deviceId = Md5Util.getMD5String(deviceId);
        return deviceIdPrecursor + deviceId;
    }
}
