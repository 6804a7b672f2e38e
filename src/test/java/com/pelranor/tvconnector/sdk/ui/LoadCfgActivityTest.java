package com.pelranor.tvconnector.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.GameHubServer;
import com.pelranor.tvconnector.stubs.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loading screen, from the launcher with the stub game-hub server. The quit test runs
 * last: its activity's timer thread would post a retry dialog into the next test.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadCfgActivityTest {
    Host host;
    GameHubServer restarted;

    @After
    public void tearDown() {
        host.stop();
        if (restarted != null) {
            restarted.stop();
        }
    }

    @Test
    public void loadingLeadsOnByTheLayoutsOnlineFlag() throws Exception {
        host = Host.launch(false);
        host.runUntilScreen(HelloActivity.class, 30000);

        File layout = new File(host.hub.dataDir(), "layouts/com.talretor.stuntmania3d.json");
        Files.write(layout.toPath(), new String(Files.readAllBytes(layout.toPath()), "UTF-8")
                .replace("\"online\":1", "\"online\":0").getBytes("UTF-8"));
        host.launch();
        host.runUntilScreen(GamePauseActivity.class, 30000);
    }

    @Test
    public void serverDownShowsErrorTextThenRetryDialogAndRetryLeadsOn() throws Exception {
        host = Host.prepare(false);
        host.hub.stop();
        long start = System.currentTimeMillis();
        host.launch();
        LoadCfgActivity activity = (LoadCfgActivity) host.current();
        View errorText = activity.findViewById(ViewHelper.getViewId(activity, "tvuoosdk_loadcfg_error"));
        assertEquals(View.GONE, errorText.getVisibility());

        assertTrue(host.runUntil(() -> errorText.getVisibility() == View.VISIBLE, 8000));
        assertTrue(System.currentTimeMillis() - start >= 4900);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 8000));
        assertTrue(System.currentTimeMillis() - start >= 9900);

        restarted = GameHubServer.start(host.hub.dataDir());
        restarted.pointSettings(host.app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewHelper.getViewId(activity, "tvuoosdk_network_error_btn1")).performClick();
        assertFalse(dialog.isShowing());
        host.runUntilScreen(HelloActivity.class, 30000);
    }

    @Test
    public void whileServerDownQuitOnTheRetryDialogFinishes() throws Exception {
        host = Host.prepare(false);
        host.hub.stop();
        host.launch();
        LoadCfgActivity activity = (LoadCfgActivity) host.current();
        LoadCfgActivity.showRetryDialog(activity);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 2000));

        ShadowDialog.getLatestDialog().findViewById(
                ViewHelper.getViewId(activity, "tvuoosdk_network_error_btn2")).performClick();
        assertTrue(activity.isFinishing());
    }
}
