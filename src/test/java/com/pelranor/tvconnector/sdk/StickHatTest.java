package com.pelranor.tvconnector.sdk;

import static com.pelranor.tvconnector.sdk.PadSession.await;
import static com.pelranor.tvconnector.sdk.PadSession.pad;
import static org.junit.Assert.assertEquals;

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

/** The left stick drags a touch around the rocker; the hat gives d-pad keys or the rocker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StickHatTest {
    Host host;

    /* sends each [x, y, hatX, hatY] and waits for the event it gives */
    void send(float[][] samples) throws Exception {
        for (int i = 0; i < samples.length; i++) {
            PelranorActivity.dispatchTouchEvent(pad(samples[i][0], samples[i][1], 0, 0, samples[i][2], samples[i][3]), false);
            await(host, i + 1);
        }
    }

    @Test
    public void stickDragsTheRockerAndHatGivesDpadKeysOrTheRocker() throws Exception {
        host = PadSession.start();
        // the rocker (480,540 r 240) is 320,360 r 160 on screen: half right, right, down, centre
        send(new float[][] {{0.5f, 0, 0, 0}, {1f, 0, 0, 0}, {0, 1f, 0, 0}, {0, 0, 0, 0}});
        assertEquals(Arrays.asList("touch 0 400,360", "touch 2 480,360", "touch 2 320,520", "touch 1 320,520"),
                PadGameActivity.EVENTS);
        PadGameActivity.EVENTS.clear();
        // supportDpad 1: hat right, then centred
        send(new float[][] {{0, 0, 1f, 0}, {0, 0, 0, 0}});
        assertEquals(Arrays.asList("key 0 22", "key 1 22"), PadGameActivity.EVENTS);
        PadGameActivity.EVENTS.clear();
        // supportDpad 0: hat up pushes the rocker up, centred releases it at the centre
        PelranorManager.getInstance().getDeviceInfo().supportDpad = 0;
        send(new float[][] {{0, 0, 0, -1f}, {0, 0, 0, 0}});
        assertEquals(Arrays.asList("touch 0 320,200", "touch 1 320,360"), PadGameActivity.EVENTS);
        PadGameActivity.EVENTS.clear();
        // ten quick sweeps right and back to the centre, sent without waiting, arrive in order
        List expected = new ArrayList();
        for (int sweep = 0; sweep < 10; sweep++) {
            for (int i = 2; i <= 20; i++) {
                PelranorActivity.dispatchTouchEvent(pad(i / 20f, 0, 0, 0, 0, 0), false);
                expected.add("touch " + (i == 2 ? 0 : 2) + " " + (320 + 8 * i) + ",360");
            }
            PelranorActivity.dispatchTouchEvent(pad(0, 0, 0, 0, 0, 0), false);
            expected.add("touch 1 480,360");
        }
        await(host, expected.size());
        assertEquals(expected, PadGameActivity.EVENTS);
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }
}
