package com.pelranor.tvconnector.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.PelranorActivity;
import com.pelranor.tvconnector.sdk.PelranorManager;
import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.stubs.Host;
import com.pelranor.tvconnector.stubs.StubHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start with only the switch URL set: its URLs are saved, the update offer read,
 * the server's layout (B -> 66; the asset's says 62) remaps a key, the pad's key map is cached.
 * An update server with no offer is asked again a second later, not at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void startSavesUrlsReadsOfferAppliesLayoutAndCachesKeyMap() throws Exception {
        host = Host.prepare(false);
        String base = host.hub.base();
        SharedPreferences settings = host.app.getSharedPreferences("SHAREKGAME", 0);
        settings.edit().clear().putString("SHARE_SWITCH_URL", base + "/hub/json/tvuswitch.jsp").commit();
        host.launch();
        host.runUntilScreen(HelloActivity.class, 15000);

        String[] saved = {"GAMEINFO", "/hub/json/gameinfo.jsp", "GAMEPAD", "/hub/json/gamepad.jsp",
                "UPDATE", "/hub/json/updateapp.jsp", "LOG", "/stat", "SDK_PUSH_APK", "/files/app.apk"};
        for (int i = 0; i < saved.length; i += 2) {
            assertEquals(base + saved[i + 1], settings.getString("SHARE_" + saved[i] + "_URL", null));
        }

        assertEquals(1, UpdateInfo.getInstance().isNeedUpdate());
        assertEquals(base + "/files/update.apk", UpdateInfo.getInstance().getUpdateUrl());
        assertEquals("特技狂飙3D 新版本", UpdateInfo.getInstance().getUpdateTitle());

        final File keyMap = new File(PelranorManager.getPelranorDir(host.app), "gamepadkeymap_4660_22136.json");
        assertTrue(host.runUntil(() -> keyMap.isFile(), 10000));
        assertEquals(read(new File(host.hub.dataDir(), "keymaps/4660_22136.json")), read(keyMap));

        host.showActivity(new Intent(host.app, Activity.class));
        assertTrue(host.runUntil(() -> !PelranorScanService.isInPelranorActivity(), 5000));
        KeyEvent b = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0, 0, StubHost.gamepadId(), 305);
        assertEquals(KeyEvent.KEYCODE_ENTER, PelranorActivity.dispatchKeyEvent(b, false).getKeyCode());

        new File(host.hub.dataDir(), "update.json").delete();
        int before = host.hub.requests("/hub/json/updateapp.jsp").size();
        host.launch();
        host.run(3500);
        int asked = host.hub.requests("/hub/json/updateapp.jsp").size() - before;
        assertTrue("asked " + asked, asked >= 3 && asked <= 5);
    }
}
