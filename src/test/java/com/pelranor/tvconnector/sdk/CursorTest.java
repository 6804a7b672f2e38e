package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.PadSession.await;
import static com.pelranor.tvconnector.sdk.PadSession.key;
import static com.pelranor.tvconnector.sdk.PadSession.pad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelranor.tvconnector.stubs.Host;
import com.talretor.stuntmania3d.PadGameActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The right stick moves the overlay cursor, R1 touches at it, and it hides when idle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CursorTest {
    Host host;

    @Test
    public void rightStickMovesCursorAndR1TouchesAtIt() throws Exception {
        host = PadSession.start();
        final MouseController mouse = PelranorManager.getMouse();
        // right stick: full right, half down
        assertTrue(PelranorActivity.dispatchTouchEvent(pad(0, 0, 1f, 0.5f, 0, 0), false));
        assertTrue(host.runUntil(() -> mouse.cursorView != null && mouse.cursorView.isAttachedToWindow()
                && mouse.cursorView.getVisibility() == View.VISIBLE, 3000));
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) mouse.cursorView.getLayoutParams();
        final int x = params.x;
        final int y = params.y;
        assertTrue(host.runUntil(() -> params.x >= x + 100 && params.y >= y + 50, 3000));
        PelranorActivity.dispatchTouchEvent(pad(0, 0, 0, 0, 0, 0), false);
        host.run(300);
        String at = params.x + "," + params.y;
        // R1 (scan 311)
        PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 311), false);
        await(host, 1);
        PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 311), false);
        await(host, 2);
        assertEquals(Arrays.asList("touch 0 " + at, "touch 1 " + at), PadGameActivity.EVENTS);
        // about 5 s without stick input hides it
        assertTrue(host.runUntil(() -> mouse.cursorView.getVisibility() == View.GONE, 8000));
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }
}
