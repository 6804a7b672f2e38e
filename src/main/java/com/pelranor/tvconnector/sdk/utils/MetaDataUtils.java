package com.pelranor.tvconnector.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class MetaDataUtils {
    private static Map entries = new HashMap();

    public static String getValue(String str) {
        return (String) entries.get(str);
    }

    public static void load(Context context) {
        String readConfigText = readConfigText(context);
        if (readConfigText != null) {
            String[] split = readConfigText.split("\n");
            for (String str : split) {
                if (str.contains("=")) {
                    String[] split2 = str.split("=", 2);
                    if (split2.length == 2 && split2[0] != null && split2[1] != null) {
                        entries.put(split2[0].trim(), split2[1].trim());
                    }
                }
            }
        }
    }

    private static String readConfigText(Context context) {
        InputStream open = null;
        try {
            open = context.getAssets().open("tvuoosdk/cfg/game.cfg");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bArr = new byte[1024];
            while (true) {
                int read = open.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
