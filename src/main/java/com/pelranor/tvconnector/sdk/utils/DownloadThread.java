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

    DownloadThread(Context context, String url, String targetPath) {
        this.context = context;
        this.url = url;
        this.targetPath = targetPath;
    }

    @Override
    public final void run() {
        // Downloads into a temporary file first, then moves it over the target path.
        String tempPath = PelranorManager.getPelranorDir(this.context) + "/" + System.currentTimeMillis();
        byte[] buffer = new byte[1024];
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection connection = null;
        boolean downloaded = false;
        try {
            connection = HttpUtils.openConnection(this.url);
            if (connection != null) {
                File dir = new File(PelranorManager.getPelranorDir(this.context));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(tempPath);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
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
                connection.disconnect();
            } catch (Exception e3) {
            }
            try {
                fileOutputStream.close();
            } catch (Exception e4) {
            }
        }
        if (downloaded) {
            File targetFile = new File(this.targetPath);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            new File(tempPath).renameTo(new File(this.targetPath));
        } else {
            new File(tempPath).delete();
        }
    }
}
