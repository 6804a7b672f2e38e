/*
 * Fetches and holds the app update description in one eagerly created shared instance. checkUpdate
 * loads DeviceInfo, requests the update endpoint from ServerUrls, which SwitchInfo.refresh can
 * replace, with the device parameters, package and sdkvcode=3, waits until a non-empty body
 * arrives, and copies the present JSON fields into the instance for the getters to read.
 */
package com.pelranor.tvconnector.sdk.config;

import android.content.Context;

import com.pelranor.tvconnector.sdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateInfo {
    private static UpdateInfo instance = new UpdateInfo();
    /**
     * Starts at 3, the same number sent as sdkvcode, until a response carries vcode.
     */
    private int vcode = 3;
    private int update_model;
    private String update_url;
    private String update_memo;
    private String update_title;
    private long update_size;

    /**
     * An int taken straight from the response, 0 until one includes isNeedUpdate; the isNeedUpdate
     * getter returns it as is.
     */
    private int isNeedUpdate;

    public static UpdateInfo getInstance() {
        return instance;
    }

    public final int getUpdateModel() {
        return update_model;
    }

    /**
     * Blocks its thread: the retry loop has no attempt limit, so while the endpoint returns
     * nothing it keeps waiting one second per try and does not return.
     */
    public final void checkUpdate(Context context) {
        DeviceInfo.getInstance().load(context);
        String updateUrl = ServerUrls.getUpdateUrl(context) + "?"
                + DeviceInfo.getInstance().toEncodedString()
                + "&pkg=" + DeviceInfo.getInstance().getAppPkgName() + "&sdkvcode=3";
        String jsonString = null;
        // retry, a second apart, until a non-empty response arrives
        do {
            jsonString = HttpUtils.get(updateUrl);
            if (jsonString == null || jsonString.length() <= 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // Interruption is only printed and the loop keeps retrying.
                    e.printStackTrace();
                }
            }
        } while (jsonString == null || jsonString.length() <= 0);

        try {
            // Absent or null keys leave earlier values in place, so a later response omitting a
            // key does not reset it; malformed JSON is printed, and fields set before the failing
            // key keep their new values.
            JSONObject jobj = new JSONObject(jsonString);
            if (!jobj.isNull("vcode")) {
                this.vcode = jobj.getInt("vcode");
            }

            if (!jobj.isNull("update_model")) {
                this.update_model = jobj.getInt("update_model");
            }

            if (!jobj.isNull("update_url")) {
                this.update_url = jobj.getString("update_url");
            }

            if (!jobj.isNull("update_memo")) {
                this.update_memo = jobj.getString("update_memo");
            }

            if (!jobj.isNull("update_title")) {
                this.update_title = jobj.getString("update_title");
            }

            if (!jobj.isNull("update_size")) {
                this.update_size = jobj.getLong("update_size");
            }

            if (!jobj.isNull("isNeedUpdate")) {
                this.isNeedUpdate = jobj.getInt("isNeedUpdate");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final String getUpdateUrl() {
        return update_url;
    }

    public final String getUpdateMemo() {
        return update_memo;
    }

    public final String getUpdateTitle() {
        return update_title;
    }

    public final int isNeedUpdate() {
        return isNeedUpdate;
    }

    @Override
    public final String toString() {
        return "UpdateInfo [vcode=" + vcode
                + ", update_model=" + update_model
                + ", update_url=" + update_url
                + ", update_memo=" + update_memo
                + ", update_title=" + update_title
                + ", update_size=" + update_size
                + ", isNeedUpdate=" + isNeedUpdate + "]";
    }

}
