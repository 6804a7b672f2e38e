package com.pelranor.tvconnector.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 升级对话框“立即安装”按钮：用系统安装器打开已下载的安装包。
 */
final class InstallClickListener implements View.OnClickListener {
    final UpdateDialog dialog;

    InstallClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + this.dialog.apkFilePath), "application/vnd.android.package-archive");
        this.dialog.getContext().startActivity(intent);
    }
}
