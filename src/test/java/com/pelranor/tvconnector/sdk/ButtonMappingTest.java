package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.PadSession.await;
import static com.pelranor.tvconnector.sdk.PadSession.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.pelranor.tvconnector.stubs.Host;
import com.talretor.stuntmania3d.PadGameActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pad keys become layout touches (type 3) and remapped keys (type 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ButtonMappingTest {
    Host host;

    @Test
    public void typeThreeTouchesTheScaledPointAndTypeFourGivesTheTarget() throws Exception {
        host = PadSession.start();
        // scan code 308: the pad's key map gives 304, KeyCodeMapper BUTTON_A, the layout 1440,270
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 308), false));
        await(host, 1);
        assertNull(PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, 308), false));
        await(host, 2);
        assertEquals(Arrays.asList("touch 0 960,180", "touch 1 960,180"), PadGameActivity.EVENTS);
        // scan code 312 is L2, which the layout turns into ENTER
        assertEquals(KeyEvent.KEYCODE_ENTER,
                PelranorActivity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, 312), false).getKeyCode());
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }
}
