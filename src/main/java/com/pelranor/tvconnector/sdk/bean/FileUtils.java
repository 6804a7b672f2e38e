package com.pelranor.tvconnector.sdk.bean;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes cached configuration files; the parent directories are created first.
 */
public class FileUtils {
    static Logger LOG = Logger.getLogger(FileUtils.class);

    /**
     * Overwrites path with data as UTF-8. Returns false when it cannot be written.
     */
    public static boolean writeFile(String data, String path) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (Exception e) {
            LOG.error("writeFile " + path + " failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
