package com.pelranor.tvconnector.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;

import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.ui.ExitDialog;
import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start with tvu_sdk_switch 1 the switch's apk is downloaded into .tvuoosdk/, so
 * Back in the game opens the exit dialog in install mode, whose confirm installs it; switch off: no
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void switchOnDownloadsTheApkAndTheExitDialogOffersIt() throws Exception {
        host = Host.launch(false);
        host.runUntilScreen(HelloActivity.class, 15000);
        final File apk = new File(Environment.getExternalStorageDirectory(), ".tvuoosdk/app.apk");
        final File served = new File(host.hub.dataDir(), "files/app.apk");
        assertTrue(host.runUntil(() -> apk.length() == served.length(), 10000));
        assertTrue(AppUpdater.getInstance().needsUpdate());

        host.showActivity(new Intent(host.app, Activity.class));
        assertTrue(host.runUntil(() -> !PelranorScanService.isInPelranorActivity(), 5000));
        host.current().getWindow().getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button confirm = (Button) dialog.findViewById(ViewHelper.getViewId(host.app, "tvuoosdk_network_error_btn1"));
        assertEquals("退出并安装示例", confirm.getText().toString());
        confirm.performClick();
        Intent install = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals("file://" + apk.getAbsolutePath(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        apk.delete();
        Path switchJson = new File(host.hub.dataDir(), "switch.json").toPath();
        Files.write(switchJson, new String(Files.readAllBytes(switchJson), "UTF-8")
                .replace("\"tvu_sdk_switch\": 1", "\"tvu_sdk_switch\": 0").getBytes("UTF-8"));
        host.launch();
        host.runUntilScreen(HelloActivity.class, 15000);
        host.run(1500); // longer than TaskQueue's 1 s poll
        assertEquals(1, host.hub.requests("/files/app.apk").size());
    }
}
