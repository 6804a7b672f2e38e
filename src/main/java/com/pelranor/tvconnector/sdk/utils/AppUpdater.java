package com.pelranor.tvconnector.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.pelranor.tvconnector.sdk.config.DownloadTask;
import com.pelranor.tvconnector.sdk.config.SwitchInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public final class AppUpdater {
    private Context context;
    private String saveDir;
    private String apkUrl = null;
    private static AppUpdater instance = new AppUpdater();

    public static AppUpdater getInstance() {
        return instance;
    }

    public final void downloadIfNeeded(Context context) {
        this.context = context.getApplicationContext();
        if (!Environment.getExternalStorageState().equals("mounted") || SwitchInfo.getInstance().getSdkSwitch() != 1) {
            return;
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!absolutePath.endsWith(File.separator)) {
            absolutePath = String.valueOf(absolutePath) + File.separator;
        }
        this.saveDir = String.valueOf(absolutePath) + ".tvuoosdk/";
        this.apkUrl = SwitchInfo.getInstance().getApkUrl();
        try {
            File file = new File(new URL(this.apkUrl).getFile());
            File file2 = new File(String.valueOf(this.saveDir) + file.getName());
            if (file2.exists() && file2.length() > 0 && file2.length() == SwitchInfo.getInstance().getApkSize()) {
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        DownloadTask.getInstance(context).download(this.apkUrl, this.saveDir);
    }

    public final boolean needsUpdate() {
        String apkName;
        boolean installed;
        if (SwitchInfo.getInstance().getSdkSwitch() != 1 || (apkName = SwitchInfo.getInstance().getApkName()) == null || apkName.length() == 0) {
            return false;
        }
        Iterator<PackageInfo> it = this.context.getPackageManager().getInstalledPackages(0).iterator();
        while (true) {
            if (!it.hasNext()) {
                installed = false;
                break;
            }
            PackageInfo next = it.next();
            String packageName = next.packageName;
            int versionCode = next.versionCode;
            if (packageName != null && packageName.length() != 0 && packageName.equals(apkName)) {
                installed = true;
                break;
            }
        }
        if (installed) {
            return false;
        }
        try {
            File file = new File(new URL(this.apkUrl).getFile());
            File file2 = new File(String.valueOf(this.saveDir) + file.getName());
            if (file2.exists()) {
                return (file2.length() <= 0 || file2.length() != SwitchInfo.getInstance().getApkSize()) ? false : true;
            }
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void installApk() {
        try {
            File file = new File(new URL(this.apkUrl).getFile());
            String str = this.saveDir;
            String name = file.getName();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456);
            intent.setDataAndType(Uri.parse("file://" + str + name), "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
