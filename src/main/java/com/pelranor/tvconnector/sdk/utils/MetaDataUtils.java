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
        String text = readConfigText(context);
        if (text != null) {
            String[] lines = text.split("\n");
            for (String line : lines) {
                if (line.contains("=")) {
                    String[] pair = line.split("=", 2);
                    if (pair.length == 2 && pair[0] != null && pair[1] != null) {
                        entries.put(pair[0].trim(), pair[1].trim());
                    }
                }
            }
        }
    }

    private static String readConfigText(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open("tvuoosdk/cfg/game.cfg");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
