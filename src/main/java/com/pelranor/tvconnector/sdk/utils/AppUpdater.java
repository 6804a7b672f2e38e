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
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || SwitchInfo.getInstance().getSdkSwitch() != 1) {
            return;
        }
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!absolutePath.endsWith(File.separator)) {
            absolutePath = absolutePath + File.separator;
        }
        this.saveDir = absolutePath + ".tvuoosdk/";
        this.apkUrl = SwitchInfo.getInstance().getApkUrl();
        try {
            File file = new File(new URL(this.apkUrl).getFile());
            File apkFile = new File(this.saveDir + file.getName());
            if (apkFile.exists() && apkFile.length() > 0 && apkFile.length() == SwitchInfo.getInstance().getApkSize()) {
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
            PackageInfo packageInfo = it.next();
            String packageName = packageInfo.packageName;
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
            File apkFile = new File(this.saveDir + file.getName());
            if (apkFile.exists()) {
                return (apkFile.length() <= 0 || apkFile.length() != SwitchInfo.getInstance().getApkSize()) ? false : true;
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
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + this.saveDir + file.getName()), "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
