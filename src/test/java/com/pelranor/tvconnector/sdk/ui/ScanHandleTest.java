package com.pelranor.tvconnector.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gamepad scan with the stand-in pad: found and connected with its key map (cached or
 * served), failed when served without the return key, no device when not served; the buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHandleTest {
    static final String SCANNING = "正在扫描手柄...";
    static final String FOUND = "已发现手柄，正在获取按键配置...";

    Host host;
    ScanHandle scan;
    List texts = new ArrayList();

    @After
    public void tearDown() {
        host.stop();
    }

    /* Scans again (CENTER on the focused scan-again button); checks the texts shown, ending in result. */
    void scanAgain(String result, long millis) throws Exception {
        texts.clear();
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.runUntil(() -> texts.contains(result), millis));
        assertEquals(Arrays.asList(SCANNING, FOUND, result), texts);
    }

    @Test
    public void scanFindsAndConnectsThePadElseFailsOrFindsNone() throws Exception {
        host = Host.launch(false);
        host.runUntilScreen(HelloActivity.class, 30000);
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);
        scan = (ScanHandle) host.runUntilScreen(ScanHandle.class, 10000);
        View again = scan.findViewById(ViewHelper.getViewId(scan, "tvuoosdk_scan_again"));
        View close = scan.findViewById(ViewHelper.getViewId(scan, "tvuoosdk_scan_close"));
        assertTrue(again.isFocused());
        assertTrue(host.runUntil(() -> "手柄已连接".equals(scan.statusText.getText().toString()), 20000));
        scan.statusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });

        scanAgain("手柄已连接", 20000);
        // without the cached copy the key map is fetched: served without the return key it fails,
        // not served at all it ends in no device after the retries
        File cached = new File(host.app.getApplicationInfo().dataDir, "pelranor/gamepadkeymap_4660_22136.json");
        File served = new File(host.hub.dataDir(), "keymaps/4660_22136.json");
        cached.delete();
        Files.write(served.toPath(), "{\"ret\":0}".getBytes("UTF-8"));
        scanAgain("手柄连接失败", 20000);
        cached.delete();
        served.delete();
        long start = System.currentTimeMillis();
        scanAgain("未发现可用手柄", 20000);
        assertTrue(System.currentTimeMillis() - start >= 9900);

        // the remote moves between the buttons; CENTER on close closes the screen
        host.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(close.isFocused());
        host.pressKey(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(again.isFocused());
        host.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(scan.isFinishing());
    }
}
