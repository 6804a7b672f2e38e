package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.stubs.Host;
import com.pelranor.tvconnector.stubs.StubHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: a game dialog passed to EnvInit.hook gets the pad's keys as the SDK remaps them.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvInitTest {
    static final class RecordingDialog extends Dialog {
        List keys = new ArrayList();

        RecordingDialog(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(Integer.valueOf(event.getKeyCode()));
            return true;
        }
    }

    Host host;

    @Test
    public void hookedDialogGetsRemappedPadKeys() throws Exception {
        host = Host.launch(false);
        Activity hello = host.runUntilScreen(HelloActivity.class, 15000);
        File keyMap = new File(host.app.getApplicationInfo().dataDir, "pelranor/gamepadkeymap_4660_22136.json");
        assertTrue(host.runUntil(() -> keyMap.exists(), 10000));

        RecordingDialog dialog = new RecordingDialog(hello);
        dialog.show();
        EnvInit.hook(dialog);
        Window.Callback wrapper = dialog.getWindow().getCallback();
        EnvInit.hook(dialog);
        assertSame(wrapper, dialog.getWindow().getCallback());

        // the pad's Y (scan code 308): its server key map gives 304, KeyCodeMapper BUTTON_A
        View decor = dialog.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, 0, 0,
                StubHost.gamepadId(), 308));
        decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y, 0, 0,
                StubHost.gamepadId(), 308));
        assertEquals(Arrays.asList(Integer.valueOf(KeyEvent.KEYCODE_BUTTON_A), Integer.valueOf(KeyEvent.KEYCODE_BUTTON_A)),
                dialog.keys);
    }

    @After
    public void tearDown() {
        host.stop();
    }
}
