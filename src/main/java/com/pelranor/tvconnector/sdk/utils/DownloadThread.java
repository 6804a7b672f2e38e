package com.pelranor.tvconnector.sdk.utils;

import android.content.Context;

import com.pelranor.tvconnector.sdk.PelranorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class DownloadThread extends Thread {
    Context context;
    private String url = null;
    private String targetPath = null;

    DownloadThread(Context context, String str, String str2) {
        this.context = null;
        this.context = context;
        this.url = str;
        this.targetPath = str2;
    }

    @Override
    public final void run() {
        // Downloads into a temporary file first, then moves it over the target path.
        String tempPath = String.valueOf(PelranorManager.getPelranorDir(this.context)) + "/" + System.currentTimeMillis();
        byte[] bArr = new byte[1024];
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection openConnection = null;
        boolean downloaded = false;
        try {
            openConnection = HttpUtils.openConnection(this.url);
            if (openConnection != null) {
                File file = new File(PelranorManager.getPelranorDir(this.context));
                if (!file.exists()) {
                    file.mkdirs();
                }
                inputStream = openConnection.getInputStream();
                fileOutputStream = new FileOutputStream(tempPath);
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.flush();
                downloaded = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (Exception e2) {
            }
            try {
                openConnection.disconnect();
            } catch (Exception e3) {
            }
            try {
                fileOutputStream.close();
            } catch (Exception e4) {
            }
        }
        if (downloaded) {
            File file2 = new File(this.targetPath);
            if (file2.exists()) {
                file2.delete();
            }
            new File(tempPath).renameTo(new File(this.targetPath));
        } else {
            new File(tempPath).delete();
        }
    }
}
