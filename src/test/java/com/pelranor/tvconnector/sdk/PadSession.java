/*
 * What the gamepad tests share: starts the SDK from the launcher with a layout and a pad key map
 * written into the stub game-hub server, puts the game's recording activity in front, and builds
 * the key and motion events the stand-in pad sends.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.stubs.Host;
import com.pelranor.tvconnector.stubs.StubHost;
import com.talretor.stuntmania3d.PadGameActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;

final class PadSession {
    /*
     * In 1920x1080 points: A (96) touches 1440,270, B (97) 480,810, L2 (104) becomes ENTER, X (99)
     * plays a stroke once, L1 (102) walks one to and fro (each beside an empty stroke); the rocker
     * sits at 480,540, radius 240.
     */
    static final String LAYOUT = "{\"online\":1,\"supportDpad\":1,\"mouseImg\":\"\",\"mouseImgDown\":\"\","
            + "\"keybeans\":[{\"type\":3,\"keyValue\":96,\"tvx\":1440,\"tvy\":270},"
            + "{\"type\":3,\"keyValue\":97,\"tvx\":480,\"tvy\":810},{\"type\":4,\"keyValue\":104,\"targetKey\":66}],"
            + "\"gestures\":[{\"action\":0,\"keyValue\":99,\"mulps\":[{\"pointerId\":0,\"points\":[[960,540],[1200,540],[1440,540]]},{\"pointerId\":1,\"points\":[]}]},"
            + "{\"action\":1,\"keyValue\":102,\"mulps\":[{\"pointerId\":0,\"points\":[[480,540],[720,540]]},{\"pointerId\":1,\"points\":[]}]}],"
            + "\"rockers\":[{\"centerX\":480,\"centerY\":540,\"radius\":240}]}";
    /* the pad's server key map: scan code 308 (BTN_WEST) gives 304 (BTN_SOUTH, A) */
    static final String KEYMAP = "{\"mousesupport\":1,\"308\":304}";

    static Host start() throws Exception {
        Host host = Host.prepare(false);
        Files.write(new File(host.hub.dataDir(), "layouts/com.talretor.stuntmania3d.json").toPath(), LAYOUT.getBytes("UTF-8"));
        Files.write(new File(host.hub.dataDir(), "keymaps/4660_22136.json").toPath(), KEYMAP.getBytes("UTF-8"));
        host.launch();
        host.runUntilScreen(HelloActivity.class, 15000);
        final File keymap = new File(PelranorManager.getPelranorDir(host.app), "gamepadkeymap_4660_22136.json");
        Assert.assertTrue("no pad key map", host.runUntil(() -> keymap.exists(), 10000));
        host.showActivity(new Intent(host.app, PadGameActivity.class));
        Assert.assertTrue(host.runUntil(() -> !PelranorScanService.isInPelranorActivity(), 5000));
        PadGameActivity.EVENTS.clear();
        return host;
    }

    static KeyEvent key(int action, int scanCode) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, KeyEvent.KEYCODE_UNKNOWN, 0, 0, StubHost.gamepadId(), scanCode);
    }

    static MotionEvent pad(float x, float y, float z, float rz, float hatX, float hatY) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        int[] axes = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y};
        float[] values = {x, y, z, rz, hatX, hatY};
        for (int i = 0; i < axes.length; i++) {
            coords.setAxisValue(axes[i], values[i]);
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, StubHost.gamepadId(), 0,
                InputDevice.SOURCE_JOYSTICK, 0);
    }

    /** Runs the host until the game has received n events. */
    static void await(Host host, int n) throws Exception {
        Assert.assertTrue("events: " + PadGameActivity.EVENTS,
                host.runUntil(() -> PadGameActivity.EVENTS.size() >= n, 5000));
    }
}
