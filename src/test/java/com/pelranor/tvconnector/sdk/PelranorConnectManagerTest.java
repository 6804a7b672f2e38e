package com.pelranor.tvconnector.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.sdk.ui.PelranorVHandle;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;
import com.pelranor.tvconnector.stubs.PhoneRemote;
import com.pelranor.tvconnector.stubs.StubHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A phone pairs on the pairing screen and drives the game with keys, stick, touch and tilt.
 */
@RunWith(RobolectricTestRunner.class)
public class PelranorConnectManagerTest {
    /** The game's window, recording the touches and keys ("action code") that reach it. */
    public static class Recording extends Activity {
        static List touches = new ArrayList();
        static List keys = Collections.synchronizedList(new ArrayList());

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            touches.add(MotionEvent.obtain(event));
            return true;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event.getAction() + " " + event.getKeyCode());
            return true;
        }
    }

    Host host;
    PhoneRemote phone;

    static boolean touched(int action, int x, int y) {
        for (int i = 0; i < Recording.touches.size(); i++) {
            MotionEvent e = (MotionEvent) Recording.touches.get(i);
            int p = e.getActionIndex();
            if ((action < 0 || e.getActionMasked() == action) && Math.abs(e.getX(p) - x) <= 1 && Math.abs(e.getY(p) - y) <= 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void phoneDrivesTheGame() throws Exception {
        host = Host.prepare(false);
        host.app.getSharedPreferences("SHAREKGAME", 0).edit().putInt("SHARE_CONNECT_PORT", 0).commit();
        host.launch();
        Activity hello = host.runUntilScreen(HelloActivity.class, 15000);
        hello.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_hello_vhandle")).performClick();
        host.runUntilScreen(PelranorVHandle.class, 10000);

        phone = new PhoneRemote("127.0.0.1", PelranorConnectManager.getInstance().getPort());
        phone.send("HELLO 1 测试手机");
        assertTrue(host.runUntil(() -> "手机已连接".equals(ShadowToast.getTextOfLatestToast())
                && host.currentText().contains("手机已连接，可以开始游戏了"), 10000));

        SensorHubTest.Counting tilt = new SensorHubTest.Counting();
        SensorHub.getInstance().addListener(tilt);
        host.showActivity(new Intent(host.app, Recording.class));
        DisplayMetrics screen = host.app.getResources().getDisplayMetrics();
        int w = screen.widthPixels;
        // layout key 96 (type 3) at 1600,900 of 1920x1080
        int kx = (int) (w * (1600 / 1920f));
        int ky = (int) (screen.heightPixels * (900 / 1080f));
        // R1 (no listed pad, so no mouse key) leaves the phone's later input working
        phone.send("KEY 0 103");
        phone.send("KEY 1 103");
        // layout keys 96 and 100 (type 3, 100 at 800,300) held together, released in press order
        int yx = (int) (w * (800 / 1920f));
        int yy = (int) (screen.heightPixels * (300 / 1080f));
        phone.send("KEY 0 96");
        assertTrue(host.runUntil(() -> touched(MotionEvent.ACTION_DOWN, kx, ky), 10000));
        phone.send("KEY 0 100");
        assertTrue(host.runUntil(() -> touched(MotionEvent.ACTION_POINTER_DOWN, yx, yy), 10000));
        phone.send("KEY 1 96");
        assertTrue(host.runUntil(() -> touched(MotionEvent.ACTION_POINTER_UP, kx, ky), 10000));
        phone.send("KEY 1 100");
        assertTrue(host.runUntil(() -> touched(MotionEvent.ACTION_UP, yx, yy), 10000));

        // type 4 (97 -> ENTER), unmapped (START) and d-pad keys reach the game as keys
        String[] sent = {"97", "108", "20"};
        List expected = Arrays.asList("0 66", "1 66", "0 108", "1 108", "0 20", "1 20");
        for (int i = 0; i < sent.length; i++) {
            phone.send("KEY 0 " + sent[i]);
            phone.send("KEY 1 " + sent[i]);
            int n = 2 * i + 2;
            assertTrue(Recording.keys.toString(), host.runUntil(() -> Recording.keys.size() >= n, 10000));
        }
        assertEquals(expected, Recording.keys);

        // left stick half right: rocker centre 320,760 radius 180, x scaled by the width, y by the height
        phone.send("MOTION " + StubHost.gamepadId() + " 2 0.5 0 0 0 0 0");
        int rx = (int) (w * 410 / 1920f);
        int ry = (int) (screen.heightPixels * 760 / 1080f);
        assertTrue(host.runUntil(() -> touched(-1, rx, ry), 10000));

        // a quick press, 40 moves and a release reach the game in the order sent
        int before = Recording.touches.size();
        List sentTouches = new ArrayList();
        for (int i = 0; i <= 41; i++) {
            int action = i == 0 ? 0 : i == 41 ? 1 : 2;
            phone.send("TOUCH " + action + " " + (100 + i) + " 200");
            sentTouches.add(action + " " + (100 + i));
        }
        assertTrue(host.runUntil(() -> Recording.touches.size() >= before + 42, 10000));
        List got = new ArrayList();
        for (int i = before; i < Recording.touches.size(); i++) {
            MotionEvent e = (MotionEvent) Recording.touches.get(i);
            got.add(e.getAction() + " " + (int) e.getX());
        }
        assertEquals(sentTouches, got);

        phone.send("TILT 1.5 2.5 9.8");
        assertTrue(host.runUntil(() -> tilt.x == 1.5f, 10000));

        phone.close();
        assertTrue(host.runUntil(() -> "手机已断开".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @After
    public void tearDown() throws Exception {
        if (phone != null) {
            phone.close();
        }
        PelranorConnectManager.getInstance().stop();
        host.stop();
    }
}
