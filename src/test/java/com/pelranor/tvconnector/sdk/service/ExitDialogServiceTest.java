package com.pelranor.tvconnector.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.ui.ExitDialog;
import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back (or key 109) in the game shows PelranorScanService's exit dialog on it; cancel leaves
 * the activities, exit finishes the tracked ones and installs the pushed app the stub hub offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogServiceTest {
    /** The game's window, recording the keys that reach it. */
    public static class Recording extends Activity {
        static List keys = new ArrayList();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event.getKeyCode());
            return super.dispatchKeyEvent(event);
        }
    }

    Host host;

    /** Sends a key's press and release through the game window's callback, as the system does. */
    Dialog press(Activity game, int keyCode) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0));
        game.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String id) {
        dialog.findViewById(ViewHelper.getViewId(dialog.getContext(), id)).performClick();
    }

    @Test
    public void backShowsExitDialogOnTheGame() throws Exception {
        host = Host.launch(false);
        host.runUntilScreen(HelloActivity.class, 15000);
        host.showActivity(new Intent(host.app, Recording.class));
        Activity game = host.current();
        assertTrue(host.runUntil(() -> game.getWindow().getCallback() instanceof WindowCallbackWrapper, 5000));

        Dialog dialog = press(game, KeyEvent.KEYCODE_BACK);
        assertTrue(dialog instanceof ExitDialog);
        assertEquals(game, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertTrue("Back reached the game", Recording.keys.isEmpty());
        click(dialog, "tvuoosdk_network_error_btn2");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        dialog = press(game, 109);
        click(dialog, "tvuoosdk_network_error_btn1");
        assertFalse(dialog.isShowing());
        assertEquals("application/vnd.android.package-archive", Shadows.shadowOf(host.app).getNextStartedActivity().getType());
        assertTrue(game.isFinishing());
        for (int i = 0; i < PelranorScanService.activityRecords.size(); i++) {
            assertTrue(((ActivityRecord) PelranorScanService.activityRecords.get(i)).activity.isFinishing());
        }
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }
}
