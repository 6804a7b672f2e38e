package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.PadSession.await;
import static com.pelranor.tvconnector.sdk.PadSession.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.stubs.Host;
import com.talretor.stuntmania3d.PadGameActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the pad jobs rest on: layout reload and scaling, key states, multi-touch codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class InputRulesTest {
    Host host;

    @Test
    public void layoutKeysAndKeyStates() throws Exception {
        host = PadSession.start();
        // B: the shipped layout makes it SPACE, the server's a touch at 480,810, scaled per axis
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 305), false));
        await(host, 1);
        assertEquals(Arrays.asList("touch 0 256,576"), PadGameActivity.EVENTS);
        // L2 (type 4): a repeated down and an unmatched up are dropped
        assertEquals(KeyEvent.KEYCODE_ENTER, PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 312), false).getKeyCode());
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 312), false));
        assertEquals(KeyEvent.ACTION_UP, PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 312), false).getAction());
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 312), false));
        // START (scan 315) is not in the layout: it passes as BUTTON_START
        assertEquals(KeyEvent.KEYCODE_BUTTON_START, PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 315), false).getKeyCode());
    }

    static MotionEvent touch(TouchPointerManager pointers, boolean gesture, String id, int action, float x) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = x;
        return pointers.buildPointerEvent(gesture, id, action, coords);
    }

    @Test
    public void multiTouchActionCodes() {
        TouchPointerManager pointers = new TouchPointerManager();
        assertEquals(MotionEvent.ACTION_DOWN, touch(pointers, false, "a", 0, 1).getAction());
        assertEquals(MotionEvent.ACTION_POINTER_DOWN + 256, touch(pointers, false, "b", 0, 2).getAction());
        assertEquals(MotionEvent.ACTION_POINTER_DOWN + 512, touch(pointers, false, "c", 0, 3).getAction());
        assertEquals(MotionEvent.ACTION_POINTER_UP, touch(pointers, false, "a", 1, 1).getAction());
        // b and c are left, in slots 1 and 2: b's lift names b's place in the event
        MotionEvent up = touch(pointers, false, "b", 1, 2);
        assertEquals(MotionEvent.ACTION_POINTER_UP, up.getActionMasked());
        assertEquals(2f, up.getX(up.getActionIndex()), 0f);
        assertEquals(MotionEvent.ACTION_UP, touch(pointers, false, "c", 1, 3).getAction());
        // gesture touches and pad touches do not mix
        touch(pointers, false, "a", 0, 1);
        assertNull(touch(pointers, true, "g", 0, 5));
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }
}
