/*
 * Gathers a snapshot of device, network and app details into one lazily created instance and turns
 * it into text for requests or logs. load must run before the getters or string methods, otherwise
 * fields keep their defaults of null, 0 or an empty location. load keeps a first-seen timestamp in
 * shared preferences, so installTime stays the same across launches. toEncodedString URL-encodes
 * the free-text fields, toQueryString writes them raw, and toString gives a bracketed debug
 * listing; all three write plat as 4.
 */
package com.pelranor.tvconnector.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.pelranor.tvconnector.sdk.utils.MetaDataUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息的实体类
 * 
 */
public final class DeviceInfo {

	/**
	 * Set on the first getInstance call and returned by every later call.
	 */
	private static DeviceInfo instance;
	/* 首次记录的安装时间，为0时表示尚未初始化 */
	private long installTime;
	/* 网络类型 */
	private int netType;
	/* 接入点名称 */
	private String apn;
	/* 地理位置 */
	private String location = "";
	/* IMEI */
	private String imei;
	/* IMSI */
	private String imsi;

	/* 操作系统 */
	private String os;
	/* 系统版本号 */
	private String osVersion;
	/* 手机型号 */
	private String model;
	/* sd卡容量 */
	private long microsd;

	/**
	 * Package name of the context most recently passed to load.
	 */
	private String appPkgName;
	/* 是否root */
	private int isRoot;
	/* 语言 */
	private String language;
	/* 渠道编号 */
	private String cid;
	/* 客户端程序包的versionCode,内部升级识别号 */
	private int vcode;
	/* 客户端程序包在versionName中的版本号 */
	private String vname;
	/*mac地址*/
	private String mac;
	/**
	 * Private so that instances come only from getInstance.
	 */
	private DeviceInfo() {
	}

	public static DeviceInfo getInstance() {
		if (instance == null)
			instance = new DeviceInfo();
		return instance;
	}

	public final void load(Context context) {

		// 获取保存在sharedprefrence中的设备信息
		SharedPreferences sp = context.getSharedPreferences("SHAREDEVICE",
				Context.MODE_PRIVATE);
		// A missing key reads as 0, which marks the first run; the current time is then stored
		// with a synchronous commit so later launches read the same value.
		installTime = sp.getLong("installtime", 0);
		if (installTime == 0) {
			installTime = System.currentTimeMillis();
			SharedPreferences.Editor edit = sp.edit();
			edit.putLong("installtime", installTime);
			edit.commit();
		}

		// 获取网络类型
		switch (NetworkUtils.getApnType(context)) {
		// Maps the code from NetworkUtils.getApnType to a label: 1 gives cmnet, 2 to 4 give cmwap,
		// 0 and 6 give wifi, and any other code gives unknow.
		case 1:
			apn = "cmnet";
			break;
		case 2:
		case 3:
		case 4:
			apn = "cmwap";
			break;
		case 0:
		case 6:
			apn = "wifi";
			break;
		default:
			apn = "unknow";
			break;
		}
		// 获取网络类型分组
		netType = NetworkUtils.getNetworkGroup(NetworkUtils
				.getPhoneNetworkType(context));

		// 获取设备标识
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// These come straight from TelephonyManager and may be null, which the string builders
		// print as the text null.
		imei = manager.getDeviceId();
		imsi = manager.getSubscriberId();

		//mac地址
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Falls back to an empty string when there is no Wi-Fi service or no connection info.
		if(wifiManager != null && wifiManager.getConnectionInfo()!= null)
				mac = wifiManager.getConnectionInfo().getMacAddress();
		else mac = "";

		// 获取操作系统信息

		model = Build.MODEL;
		os = "Android";
		osVersion = Build.VERSION.RELEASE;

		// Total external storage in bytes, block count times block size; for example 1,000,000
		// blocks of 4096 bytes give 4,096,000,000. It is 0 when storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			microsd = totalBlocks * blockSize;
		} else {
			microsd = 0;
		}

		appPkgName = context.getPackageName();
		Configuration config = context.getResources().getConfiguration();
		language = config.locale.getLanguage();
		
		// Kept as 1 or 0 rather than a boolean, and the string methods print it in that form.
		if(RootDetector.isRooted()) this.isRoot = 1;
		else this.isRoot = 0;
		// 获取程序信息
		try {
			// This lookup throws NameNotFoundException if the package is absent, which skips the
			// reads of cid, vcode and vname and leaves their earlier values.
			context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			MetaDataUtils.load(context);
			// Channel id read from the mcid entry after MetaDataUtils.load has run.
			cid = MetaDataUtils.getValue("mcid");
			vcode = context
					.getPackageManager()
					.getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
			vname = context
					.getPackageManager()
					.getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public final int getVcode() {
		return vcode;
	}

	public final String getAppPkgName() {
		return appPkgName;
	}


	/**
	 * apn接入点名称
	 * loaction地理位置
	 * imei国际移动台设备识别标识
	 * imsi国际移动用户识别码
	 * os操作系统平台
	 * osVersion操作系统版本
	 * model手机型号
	 * microsd SD 卡容量
	 * isRoot是否ROOT
	 * language应用程序语言
	 * cid渠道编号
	 * vcode客户端版本编号
	 * vname客户端版本名称
	 * mac mac 地址
	 * @return URL编码后的设备信息参数串，编码失败时为空字符串
	 */
	public final String toEncodedString() {
		// Stays empty if the utf-8 encoding is reported as unsupported.
		String result = "";
		try {
			// Null fields become empty strings before encoding, so they print as nothing rather
			// than as null.
			String vn = URLEncoder.encode(vname == null ? "" : vname, "utf-8");
			String osStr = URLEncoder.encode(os == null ? "" : os, "utf-8");
			String modelStr = URLEncoder.encode(model == null ? "" : model, "utf-8");
			String loc = URLEncoder.encode(location == null ? "" : location, "utf-8");
			String lang = URLEncoder.encode(language == null ? "" : language, "utf-8");
			String macStr = mac == null ? "" : URLEncoder.encode(mac, "utf-8");

			StringBuilder builder = new StringBuilder("");
			// cid, imei, imsi, apn and osVersion are appended without encoding, and numbers print
			// as decimals. The key names, loaction included, match toQueryString and toString, so
			// change all three together.
			builder.append("mac=").append(macStr).append("&cid=").append(cid).append(
					"&vcode=").append(vcode).append("&vname=").append(vn).append(
					"&installTime=").append(installTime).append("&net=").append(
					netType).append("&apn=").append(apn).append("&loaction=")
					.append(loc).append("&imei=").append(imei).append("&imsi=")
					.append(imsi).append("&os=").append(osStr).append("&osVersion=")
					.append(osVersion).append("&model=").append(modelStr).append(
							"&microsd=").append(microsd).append("&isRoot=").append(
							isRoot).append("&language=").append(lang)
					.append("&plat=").append(4);
			result = builder.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	public final String toQueryString() {
		StringBuilder builder = new StringBuilder("");
		// Same keys and order as toEncodedString but with raw values, so nulls print as null and
		// nothing is escaped.
		builder.append("mac=").append(mac).append("&cid=").append(cid).append(
				"&vcode=").append(vcode).append("&vname=").append(vname)
				.append("&installTime=").append(installTime).append("&net=")
				.append(netType).append("&apn=").append(apn).append(
						"&loaction=").append(location).append("&imei=").append(
						imei).append("&imsi=").append(imsi).append("&os=")
				.append(os).append("&osVersion=").append(osVersion).append(
						"&model=").append(model).append("&microsd=").append(
						microsd).append("&isRoot=").append(isRoot).append(
						"&language=").append(language).append("&plat=")
				.append(4);
		return builder.toString();
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// Unlike the query strings, this listing leaves out mac and adds appPkgName.
		builder.append("DeviceInfo [");
		builder.append("plat=").append(4).append(", ");
		builder.append("installTime=").append(installTime).append(", ");

		builder.append("net=").append(netType).append(", ");
		builder.append("apn=").append(apn).append(", ");
		builder.append("loaction=").append(location).append(", ");
		builder.append("imei=").append(imei).append(", ");
		builder.append("imsi=").append(imsi).append(", ");
		builder.append("os=").append(os).append(", ");
		builder.append("osVersion=").append(osVersion).append(", ");
		builder.append("model=").append(model).append(", ");
		builder.append("microsd=").append(microsd).append(", ");
		builder.append("isRoot=").append(isRoot).append(", ");
		builder.append("language=").append(language).append(", ");
		builder.append("cid=").append(cid).append(", ");
		builder.append("vcode=").append(vcode).append(", ");
		builder.append("vname=").append(vname).append(", ");
		builder.append("appPkgName=").append(appPkgName).append("]");

		return builder.toString();
	}

}
