package com.pelranor.tvconnector.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The welcome screen's two entries, reached from the start.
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

    /* The remote's RIGHT and LEFT move the focus between the entries; CENTER opens the focused one. */
    @Test
    public void entriesRecolourOnFocusAndOpenTheirScreens() throws Exception {
        host = Host.launch(false);
        HelloActivity hello = (HelloActivity) host.runUntilScreen(HelloActivity.class, 30000);
        View vHandle = hello.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_hello_vhandle"));
        assertEquals(BLUE, hello.scanText.getCurrentTextColor());
        assertEquals(GREY, hello.vHandleText.getCurrentTextColor());

        host.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(GREY, hello.scanText.getCurrentTextColor());
        assertEquals(BLUE, hello.vHandleText.getCurrentTextColor());
        host.pressKey(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(BLUE, hello.scanText.getCurrentTextColor());
        assertEquals(GREY, hello.vHandleText.getCurrentTextColor());

        host.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(vHandle.isFocused());
        host.pressKey(KeyEvent.KEYCODE_DPAD_CENTER);
        host.runUntilScreen(PelranorVHandle.class, 10000);
    }
}
