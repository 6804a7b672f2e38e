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

import com.pelranor.tvconnector.sdk.hook.PelranorHookBridge;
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
 * On a supported VM the SDK hooks Dialog.show, so a game dialog shown there is passed to
 * EnvInit.hook and gets the pad's keys as the SDK remaps them.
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
    public void hookedDialogGetsRemappedPadKeys() throws Throwable {
        SensorHubTest.playVm(VmDetector.VM_DALVIK);
        host = Host.launch(false);
        Activity hello = host.runUntilScreen(HelloActivity.class, 15000);
        File keyMap = new File(host.app.getApplicationInfo().dataDir, "pelranor/gamepadkeymap_4660_22136.json");
        assertTrue(host.runUntil(() -> keyMap.exists(), 10000));

        // the game shows its dialog: the native trampoline runs the hooked Dialog.show
        RecordingDialog dialog = new RecordingDialog(hello);
        PelranorHookBridge.handleHookedMethod(Dialog.class.getDeclaredMethod("show"), dialog, PelranorHookBridge.EMPTY_ARRAY);
        assertTrue(dialog.isShowing());
        Window.Callback wrapper = dialog.getWindow().getCallback();
        assertTrue(wrapper instanceof WindowCallbackWrapper);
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
