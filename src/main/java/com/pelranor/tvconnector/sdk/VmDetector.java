/*
 * Works out which runtime the process uses by reading its own /proc/<pid>/maps and matching known
 * library names, then caches the answer for later calls. isSupportedVm accepts only two of the
 * four types.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class VmDetector {


    static Logger log = Logger.getLogger(VmDetector.class);
    /**
     * Null until the first getVmType call. There is no locking, so two threads may both scan the
     * map, and they reach the same result.
     */
    private static Integer cachedVmType = null;

    /**
     * Boxed constants; comparing them with an int unboxes them, so the checks compare numbers.
     */
    public static Integer VM_ART = 0;
    public static Integer VM_LEMUR = 1;
    public static Integer VM_DALVIK = 2;
    public static Integer VM_UNKNOWN = 3;

    public static int getVmType() {
        final String mapsFormat = "/proc/%d/maps";
        boolean hasDalvik = false;

        if (cachedVmType == null) {
            int vmType = VM_UNKNOWN;
            int myPid = android.os.Process.myPid();
            String mapsPath = String.format(mapsFormat, myPid);
            String mapText = readTextFile(mapsPath);
            String[] mapLines = mapText.split("\n");
            // A libart.so or libvmkid_lemur.so line decides at once, while libdvm.so is only
            // noted. For example, a map listing libdvm.so before libart.so still yields ART.
            for (int i = 0; i < mapLines.length; i++) {
                String line = mapLines[i];
                if (line.contains("libart.so")) {
                    vmType = VM_ART;
                    break;
                } else if (line.contains("libvmkid_lemur.so")) {
                    vmType = VM_LEMUR;
                    break;
                } else if (line.contains("libdvm.so")) {
                    hasDalvik = true;
                }
            }
            if (vmType == VM_UNKNOWN && hasDalvik) {
                vmType = VM_DALVIK;
            }
            cachedVmType = vmType;
        }
        return cachedVmType;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and decodes it with the platform
     * default charset. It returns null if opening or reading fails.
     */
    private static String readTextFile(String path) {
        String ret = null;
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(path);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, n);
            }
            bout.close();
            ret = bout.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }


    /**
     * True only for the lemur runtime or Dalvik; ART and unknown give false.
     */
    public static boolean isSupportedVm() {
        int vmType = getVmType();
        log.info("support vmType2 : "+vmType);
        if (vmType != VM_LEMUR && vmType != VM_DALVIK) {
            return false;
        }
        return true;
    }
}
