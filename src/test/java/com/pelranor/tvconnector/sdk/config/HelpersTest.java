package com.pelranor.tvconnector.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelranor.tvconnector.sdk.PelranorManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * CryptoUtils (vectors from openssl and python's MD5), StringUtils.encodeUrlIfNeeded,
 * DeviceInfo's query strings with mcid from the game.cfg asset (MetaDataUtils) and a 4 GB card,
 * PelranorManager.readFile.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void helpers() throws Exception {
        // AES-128-CBC, zero padded, key = password, iv = the password reversed
        assertEquals("9DF445C25DF4357AA54F75EC1AD86872B289082B21388EB223820D0C4D62AE08",
                CryptoUtils.aesEncrypt("pelranor tv sdk 2024", "0123456789abcdef"));
        assertEquals("ede9fcf7e03de0c5", CryptoUtils.shortMd5("特技狂飙"));
        assertTrue(CryptoUtils.generateRandomId().matches("[0-9a-z]{10}"));

        assertEquals("http://h/dl/%E7%89%B9%E6%8A%80.apk?a=1&b=%E6%89%8B",
                StringUtils.encodeUrlIfNeeded("http://h/dl/特技.apk?a=1&b=手"));

        // a 4 GB card: 1,000,000 blocks of 4096 bytes
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 0, 0);
        DeviceInfo info = DeviceInfo.getInstance();
        info.load(RuntimeEnvironment.getApplication());
        String query = info.toQueryString();
        assertTrue(query, query.startsWith("mac=02:00:00:00:00:00&cid=1001&vcode=1&vname=1.0&"));
        assertTrue(query, query.contains("&microsd=4096000000&"));
        assertEquals(query.replace(":", "%3A"), info.toEncodedString());

        File file = File.createTempFile("read", ".txt");
        Files.write(file.toPath(), "手柄\n键位".getBytes("UTF-8"));
        assertEquals("手柄\n键位", PelranorManager.readFile(file.getPath(), "UTF-8"));
        assertNull(PelranorManager.readFile(file.getPath() + ".missing", "UTF-8"));
    }
}
