package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.PadSession.await;
import static com.pelranor.tvconnector.sdk.PadSession.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.pelranor.tvconnector.stubs.Host;
import com.talretor.stuntmania3d.PadGameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A gesture key plays its strokes, once (mode 0) or until released (mode 1); empty ones are passed over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GestureTest {
    Host host;

    @Test
    public void modeZeroPlaysOnceAndModeOneLoopsUntilRelease() throws Exception {
        host = PadSession.start();
        // X (scan 307) held well past its stroke: down, two moves, up, and no more
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 307), false));
        await(host, 4);
        host.run(500);
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 307), false));
        host.run(200);
        assertEquals(Arrays.asList("touch 0 640,360", "touch 2 800,360", "touch 2 960,360", "touch 1 960,360"),
                PadGameActivity.EVENTS);
        PadGameActivity.EVENTS.clear();
        // L1 (scan 310) walks 320,360 and 480,360 to and fro while held, then lifts
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 310), false));
        await(host, 6);
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 310), false));
        assertTrue(host.runUntil(() -> PadGameActivity.EVENTS.contains("touch 1 480,360"), 3000));
        host.run(300);
        List events = new ArrayList(PadGameActivity.EVENTS);
        assertEquals("touch 1 480,360", events.remove(events.size() - 1));
        assertTrue(events.contains("touch 2 320,360") && events.contains("touch 2 480,360"));
        events.removeAll(Arrays.asList("touch 2 320,360", "touch 2 480,360"));
        assertEquals(new ArrayList(), events);
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }
}
