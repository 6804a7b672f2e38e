/*
 * Stand-in for the TV launching the game: the start command. With the host's run settings
 * (StubHost: stub game-hub server on 127.0.0.1, the SDK's server URLs pointed at it, the stand-in
 * gamepad) it starts the manifest's launcher activity (ui.LoadCfgActivity) as the system would
 * (Host), prints the SDK's log, and follows the screens: every screen and dialog it reaches is
 * printed with the text of its visible views. Not a test of the default run (its name does not end
 * in Test); run it with
 *   mvn -B -o test -Dtest=HostRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.pelranor.tvconnector.stubs;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostRun {
    /* the longest the run follows the screens */
    static final long RUN_MILLIS = 20000;
    /* once past the launcher screen, the run ends after this long without a new screen */
    static final long SETTLE_MILLIS = 3000;

    Host host;

    @Test
    public void launchAsTheHost() throws Exception {
        StubHost.printLog();
        host = Host.prepare(true);
        System.out.println("=== host: game-hub server " + host.hub.base() + ", data " + host.hub.dataDir()
                + ", gamepad id " + StubHost.gamepadId());
        host.launch();
        long start = System.currentTimeMillis();
        host.runUntil(() -> host.screens() > 1 && host.quietMillis() > SETTLE_MILLIS, RUN_MILLIS);
        System.out.println("=== end after " + (System.currentTimeMillis() - start) + " ms on "
                + (host.current() == null ? "no screen" : host.current().getClass().getSimpleName()));
        Assert.assertTrue("the launcher screen never moved on", host.screens() > 1);
    }

    @After
    public void stopServer() {
        if (host != null) {
            host.stop();
        }
    }
}
