/*
 * Reads the update and switch endpoint URLs from the SHAREKGAME preferences, using a built-in
 * default when the key is absent; SwitchInfo.refresh saves server-supplied values under these same
 * keys.
 */
package com.pelranor.tvconnector.sdk.config;

import android.content.Context;

public final class ServerUrls {
    public static String getUpdateUrl(Context context) {
        return context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_UPDATE_URL",
                "http://api.gamehub.example/hub/json/updateapp.jsp");
    }

    public static String getSwitchUrl(Context context) {
        return context.getSharedPreferences("SHAREKGAME",
                Context.MODE_PRIVATE).getString("SHARE_SWITCH_URL",
                "http://api.gamehub.example/hub/json/tvuswitch.jsp");
    }
}
