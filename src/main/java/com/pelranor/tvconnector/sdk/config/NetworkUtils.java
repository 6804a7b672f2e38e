package com.pelranor.tvconnector.sdk.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型：接入方式代码（DeviceInfo 的 apn）、手机网络类型及其 2G/3G/4G 分组（DeviceInfo 的 net）。
 */
public final class NetworkUtils {

    /**
     * @return 0 wifi，6 有线网络，1 移动 net 接入点，2 cmwap，3 uniwap/3gwap，4 ctwap，-1 未连接或其他
     */
    public static int getApnType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return 0;
        case ConnectivityManager.TYPE_ETHERNET:
            return 6;
        case ConnectivityManager.TYPE_MOBILE:
            // 接入点名称，可能为空
            String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
            if (apn.startsWith("cmwap")) {
                return 2;
            }
            if (apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
                return 3;
            }
            if (apn.startsWith("ctwap")) {
                return 4;
            }
            return 1;
        default:
            return -1;
        }
    }

    /**
     * @return TelephonyManager 的网络类型（NETWORK_TYPE_*）
     */
    public static int getPhoneNetworkType(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkType();
    }

    /**
     * @return 2 为 2G，3 为 3G，4 为 4G，其他为 0
     */
    public static int getNetworkGroup(int networkType) {
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GSM:
            return 2;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            return 3;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_IWLAN:
            return 4;
        default:
            return 0;
        }
    }
}
