package com.pelranor.tvconnector.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the welcome screen's two entries, reached from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloActivityTest {
    static final int BLUE = Color.parseColor("#ff18b4ed");
    static final int GREY = Color.parseColor("#ff6c7176");

    Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void entriesRecolourOnFocusAndOpenTheirScreens() throws Exception {
        host = Host.launch(false);
        HelloActivity hello = (HelloActivity) host.runUntilScreen(HelloActivity.class, 30000);
        View scan = hello.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_hello_scan"));
        View vHandle = hello.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_hello_vhandle"));
        assertEquals(BLUE, hello.scanText.getCurrentTextColor());
        assertEquals(GREY, hello.vHandleText.getCurrentTextColor());

        vHandle.requestFocus();
        assertEquals(GREY, hello.scanText.getCurrentTextColor());
        assertEquals(BLUE, hello.vHandleText.getCurrentTextColor());
        scan.requestFocus();
        assertEquals(BLUE, hello.scanText.getCurrentTextColor());
        assertEquals(GREY, hello.vHandleText.getCurrentTextColor());

        scan.performClick();
        host.runUntilScreen(ScanHandle.class, 10000);
        vHandle.performClick();
        host.runUntilScreen(PelranorVHandle.class, 10000);
    }
}
