/*
 * Holds the SDK's remote configuration in one process-wide object: integer feature switches,
 * service endpoint URLs, and details of a downloadable apk. refresh first loads each URL from the
 * SHAREKGAME preferences or its built-in default, then requests the switch endpoint with the
 * device's encoded parameters, lets parseJson copy every non-null JSON field into the shared
 * object, and saves each non-blank URL back to preferences so the next refresh and ServerUrls
 * start from the server's values. Getters expose only some fields; toString prints every instance
 * field.
 */
package com.pelranor.tvconnector.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public final class SwitchInfo implements Serializable {
    /**
     * Shared object created on the first getInstance call; parseJson writes into it and refresh
     * runs on it, so one refresh updates what every caller sees.
     */
    private static SwitchInfo instance;
    /**
     * Each int switch stays 0 until a response carries its key, and keeps its last value when a
     * later response leaves the key out or sends null.
     */
    private int exitGameSwitch;
    private int exitAppSwitch;
    private int tvPopSwitch;
    private int showGameOrApp;
    private int capability;
    private int showPelranorSwitch;
    private int adSwitch;
    private int showGameSwitch;
    private int showRemoteSwitch;
    private int simulator;
    // 游戏sdk相关url
    private String switchUrl;
    /**
     * refresh preloads every URL field except gameGroupUrl and allTopicUrl from SHARE_*
     * preferences; those two are set only from a response. appInfoUrl is loaded but not saved
     * back, so a server value for it lasts for the current process only.
     */
    private String gameInfoUrl;
    private String gameGroupUrl;
    private String gamepadUrl;
    private String jumpUrl;
    private String soUrl;
    private String gameTypeUrl;
    private String gameLayoutUrl;
    private String topicUrl;
    private String allTopicUrl;
    private String gameListUrl;
    private String appInfoUrl;
    private String logUrl;
    private String tvLogUrl;
    private int sdkSwitch;
    /**
     * Public and set only from the response's QRcode key; null until then.
     */
    public String qrCode = null;
    /**
     * apkSize and apkName come only from the response, so they stay 0 and null until a response
     * includes tvu_apk_size or tvu_apk_name.
     */
    private long apkSize;
    private String apkName;
    private String sdkLogUrl;
    private String updateUrl;
    private String apkUrl;

    /**
     * Private, so code outside this class goes through getInstance.
     */
    private SwitchInfo() {
    }

    /**
     * The first call creates the object; every later call returns that same one.
     */
    public static SwitchInfo getInstance() {
        if (instance == null) {
            instance = new SwitchInfo();
        }
        return instance;
    }

    /**
     * Copies each key present and non-null in jsonStr onto the shared instance and returns it;
     * absent or null keys leave fields untouched, so {"tvu_sdk_switch":1} changes sdkSwitch alone.
     * If the text is not a JSON object or a value cannot be read as the needed type, the exception
     * is printed and null returned, yet fields assigned before that key keep their new values.
     */
    private static SwitchInfo parseJson(final String jsonStr) {
        final SwitchInfo info = SwitchInfo.getInstance();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (!obj.isNull("exitgame_switch")) {
                info.exitGameSwitch = obj.getInt("exitgame_switch");
            }
            if (!obj.isNull("exitapp_switch")) {
                info.exitAppSwitch = obj.getInt("exitapp_switch");
            }
            if (!obj.isNull("tvpop_switch")) {
                info.tvPopSwitch = obj.getInt("tvpop_switch");
            }
            // Key and label differ here: adSwitch is read from tvu_ad_switch but toString prints
            // it as show_ad_switch.
            if (!obj.isNull("tvu_ad_switch")) {
                info.adSwitch = obj.getInt("tvu_ad_switch");
            }
            if (!obj.isNull("tvu_showgame_switch")) {
                info.showGameSwitch = obj.getInt("tvu_showgame_switch");
            }
            if (!obj.isNull("tvu_showremote_switch")) {
                info.showRemoteSwitch = obj.getInt("tvu_showremote_switch");
            }
            if (!obj.isNull("tvu_sdk_switch")) {
                info.sdkSwitch = obj.getInt("tvu_sdk_switch");
            }
            if (!obj.isNull("showgameorapp")) {
                info.showGameOrApp = obj.getInt("showgameorapp");
            }
            if (!obj.isNull("capability")) {
                info.capability = obj.getInt("capability");
            }

            // showPelranorSwitch is read from showtvuoo_switch, the label toString also prints for
            // it.
            if (!obj.isNull("showtvuoo_switch")) {
                info.showPelranorSwitch = obj.getInt("showtvuoo_switch");
            }
            if (!obj.isNull("simulator")) {
                info.simulator = obj.getInt("simulator");
            }
            // Saved by refresh under SHARE_SWITCH_URL, this becomes the endpoint
            // ServerUrls.getSwitchUrl returns to the next refresh.
            if (!obj.isNull("new_switch_url")) {
                info.switchUrl = obj.getString("new_switch_url");
            }
            if (!obj.isNull("new_gameinfo_url")) {
                info.gameInfoUrl = obj.getString("new_gameinfo_url");
            }
            if (!obj.isNull("new_gamegroup_url")) {
                info.gameGroupUrl = obj.getString("new_gamegroup_url");
            }
            if (!obj.isNull("new_gamepad_url")) {
                info.gamepadUrl = obj.getString("new_gamepad_url");
            }
            // logUrl comes from new_log_url but is labeled new_moblog_url in toString.
            if (!obj.isNull("new_log_url")) {
                info.logUrl = obj.getString("new_log_url");
            }
            if (!obj.isNull("new_jump_url")) {
                info.jumpUrl = obj.getString("new_jump_url");
            }
            if (!obj.isNull("new_so_url")) {
                info.soUrl = obj.getString("new_so_url");
            }
            if (!obj.isNull("new_gametype_url")) {
                info.gameTypeUrl = obj.getString("new_gametype_url");
            }
            if (!obj.isNull("new_gamelayout_url")) {
                info.gameLayoutUrl = obj.getString("new_gamelayout_url");
            }
            if (!obj.isNull("new_topic_url")) {
                info.topicUrl = obj.getString("new_topic_url");
            }
            // Saved under SHARE_UPDATE_URL, this replaces the endpoint UpdateInfo.checkUpdate
            // reaches through ServerUrls.getUpdateUrl.
            if (!obj.isNull("new_update_url")) {
                info.updateUrl = obj.getString("new_update_url");
            }
            if (!obj.isNull("new_alltopic_url")) {
                info.allTopicUrl = obj.getString("new_alltopic_url");
            }
            if (!obj.isNull("new_gamelist_url")) {
                info.gameListUrl = obj.getString("new_gamelist_url");
            }
            if (!obj.isNull("new_appinfo_url")) {
                info.appInfoUrl = obj.getString("new_appinfo_url");
            }
            if (!obj.isNull("tvu_apk_url")) {
                info.apkUrl = obj.getString("tvu_apk_url");
            }
            // Read as a long, so sizes beyond the int range are kept whole.
            if (!obj.isNull("tvu_apk_size")) {
                info.apkSize = obj.getLong("tvu_apk_size");
            }
            if (!obj.isNull("tvu_apk_name")) {
                info.apkName = obj.getString("tvu_apk_name");
            }
            if (!obj.isNull("new_tvlog_url")) {
                info.tvLogUrl = obj.getString("new_tvlog_url");
            }
            if (!obj.isNull("new_sdklog_url")) {
                info.sdkLogUrl = obj.getString("new_sdklog_url");
            }
            if (!obj.isNull("QRcode")) {
                info.qrCode = obj.getString("QRcode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * The fetch opens a connection and reads the whole response on the calling thread, and Android
     * rejects network access on the main thread, so this has to run on a worker thread. Calling it
     * again repeats the request and rewrites the preference keys.
     */
    public final void refresh(Context context) {
        // 读取保存的url信息
        this.switchUrl = ServerUrls.getSwitchUrl(context);
        // Each read falls back to the built-in default when its key is absent, so on a first run
        // these fields hold the defaults, and a failed fetch leaves them at the stored or default
        // values.
        String url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_GAMELIST_URL",
                "http://api.gamehub.example/hub/json/gamelist.jsp");
        this.gameListUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_GAMEPAD_URL",
                "http://api.gamehub.example/hub/json/gamepad.jsp");
        this.gamepadUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_GAMETYPE_URL",
                "http://api.gamehub.example/hub/json/gametype.jsp");
        this.gameTypeUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_GAMEINFO_URL",
                "http://api.gamehub.example/hub/json/gameinfo.jsp");
        this.gameInfoUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_JUMP_URL",
                "http://api.gamehub.example/hub/json/jump.jsp");
        this.jumpUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_LAYOUT_URL",
                "http://api.gamehub.example/gamepad/json/gamelayout.jsp");
        this.gameLayoutUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_SO_URL",
                "http://api.gamehub.example/hub/json/so.jsp");
        this.soUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_LOG_URL",
                "http://report.gamehub.example/mobstat");
        this.logUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_TVLOG_URL",
                "http://report.gamehub.example/tvstat");
        this.tvLogUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_SDKLOG_URL",
                "http://report.gamehub.example/sdkstat");
        this.sdkLogUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_SDK_PUSH_APK_URL",
                "http://www.gamehub.example/download/RemotePhone_V0.5.7_C1.apk");
        this.apkUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_TOPIC_URL",
                "http://api.gamehub.example/hub/json/topic.jsp");
        this.topicUrl = url;
        url = ServerUrls.getUpdateUrl(context);
        this.updateUrl = url;
        url = context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_APPINFO_URL",
                "http://api.gamehub.example/hub/json/appinfo.jsp");
        this.appInfoUrl = url;
        try {
            // DeviceInfo is loaded from the context, then its encoded string and package name form
            // the query, giving switch-url?<encoded>&pkg=<package>. The base is read from
            // preferences again; at this point it equals this.switchUrl.
            DeviceInfo.getInstance().load(context);
            url = ServerUrls.getSwitchUrl(context) + "?"
                    + DeviceInfo.getInstance().toEncodedString()
                    + "&pkg=" + DeviceInfo.getInstance().getAppPkgName();
            URLConnection conn = new URL(url).openConnection();
            InputStream inputStream = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);

            int current;
            // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character is not split between reads; trim then drops surrounding whitespace before
            // parsing.
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            String jsonString = new String(baf.toByteArray(), "UTF-8").trim();
            // parseJson fills getInstance(), which is this object, so the saves below see the
            // server's values. Its return value is not checked: on bad JSON the fields keep their
            // preference values, plus any set before the failing key, and those are saved as they
            // are.
            SwitchInfo.parseJson(jsonString);
            url = gameLayoutUrl;
            // Each block writes one field back under the key it was loaded from, skipping null or
            // blank values, so a blank server value stays in memory for this run but does not
            // replace the stored one; commit writes synchronously, once per key.
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_LAYOUT_URL", url);
                edit.commit();
            }
            url = gameListUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_GAMELIST_URL", url);
                edit.commit();
            }
            url = gamepadUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_GAMEPAD_URL", url);
                edit.commit();
            }

            url = gameTypeUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_GAMETYPE_URL", url);
                edit.commit();
            }
            url = gameInfoUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_GAMEINFO_URL", url);
                edit.commit();
            }
            url = jumpUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_JUMP_URL", url);
                edit.commit();
            }
            url = soUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_SO_URL", url);
                edit.commit();
            }
            // Replacing SHARE_SWITCH_URL changes where the next refresh, and any other
            // ServerUrls.getSwitchUrl caller, sends its request.
            url = switchUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_SWITCH_URL", url);
                edit.commit();
            }
            url = logUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_LOG_URL", url);
                edit.commit();
            }
            url = tvLogUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_TVLOG_URL", url);
                edit.commit();
            }
            url = sdkLogUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_SDKLOG_URL", url);
                edit.commit();
            }
            // apkUrl is stored under SHARE_SDK_PUSH_APK_URL, the same key it was loaded from
            // above.
            url = apkUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_SDK_PUSH_APK_URL", url);
                edit.commit();
            }
            url = topicUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_TOPIC_URL", url);
                edit.commit();
            }

            url = updateUrl;
            if (StringUtils.isNotEmpty(url)) {
                SharedPreferences.Editor edit = context.getSharedPreferences(
                        "SHAREKGAME", Context.MODE_PRIVATE).edit();
                edit.putString("SHARE_UPDATE_URL", url);
                edit.commit();
            }

        } catch (MalformedURLException e) {
            // Only malformed-URL and I/O failures are caught and printed, leaving the fields at
            // their stored or default values; other exceptions reach the caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 until a response has carried tvu_sdk_switch.
     */
    public final int getSdkSwitch() {
        return sdkSwitch;
    }

    /**
     * The URL getters return null before the first refresh; afterwards they return the server's
     * value if it sent one, otherwise the stored or default one.
     */
    public final String getGameInfoUrl() {
        return gameInfoUrl;
    }

    public final String getGamepadUrl() {
        return gamepadUrl;
    }

    public final String getSdkLogUrl() {
        return sdkLogUrl;
    }

    public final String getApkUrl() {
        return apkUrl;
    }

    public final long getApkSize() {
        return apkSize;
    }

    public final String getApkName() {
        return apkName;
    }

    /**
     * Labels mostly repeat the JSON keys, but adSwitch, showGameSwitch, showRemoteSwitch and
     * logUrl are printed under other names, so match output to a response by field rather than by
     * label.
     */
    @Override
    public final String toString() {
        return "SwitchInfo [exitgame_switch=" + exitGameSwitch
                + ", exitapp_switch=" + exitAppSwitch
                + ", tvpop_switch=" + tvPopSwitch
                + ", showgameorapp=" + showGameOrApp
                + ", capability=" + capability
                + ", showtvuoo_switch=" + showPelranorSwitch
                + ", show_ad_switch=" + adSwitch
                + ", showgame_swicth=" + showGameSwitch
                + ", showremote_switch=" + showRemoteSwitch
                + ", simulator=" + simulator
                + ", new_switch_url=" + switchUrl
                + ", new_gameinfo_url=" + gameInfoUrl
                + ", new_gamegroup_url=" + gameGroupUrl
                + ", new_gamepad_url=" + gamepadUrl
                + ", new_jump_url=" + jumpUrl
                + ", new_so_url=" + soUrl
                + ", new_gametype_url=" + gameTypeUrl
                + ", new_gamelayout_url=" + gameLayoutUrl
                + ", new_topic_url=" + topicUrl
                + ", new_alltopic_url=" + allTopicUrl
                + ", new_gamelist_url=" + gameListUrl
                + ", new_appinfo_url=" + appInfoUrl
                + ", new_moblog_url=" + logUrl
                + ", new_tvlog_url=" + tvLogUrl
                + ", tvu_sdk_switch=" + sdkSwitch
                + ", tvu_apk_size=" + apkSize
                + ", tvu_apk_name=" + apkName
                + ", QRcode=" + qrCode
                + ", new_sdklog_url=" + sdkLogUrl
                + ", new_update_url=" + updateUrl
                + ", tvu_apk_url=" + apkUrl
                + "]";
    }

}
