package com.pelranor.tvconnector.sdk.config;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.pelranor.tvconnector.sdk.ui.ExitDialog;
import com.pelranor.tvconnector.sdk.ui.HelloActivity;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launch "1" on the first start and "2" on the next, the install-mode exit dialog's show
 * "0" and confirm "5" (the plain one none), each arriving at /stat with the device's query string.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    Host host;
    List expected = new ArrayList();

    @After
    public void tearDown() {
        host.stop();
    }

    void expect(String action) throws Exception {
        expected.add(DeviceInfo.getInstance().toEncodedString() + "&pkg=" + host.app.getPackageName()
                + "&action=" + action + "&type=0&value=0");
        host.runUntil(() -> host.hub.requests("/stat").equals(expected), 10000);
        assertEquals(expected, host.hub.requests("/stat"));
    }

    /* shows the dialog and returns its confirm button */
    static View shown(ExitDialog dialog) {
        dialog.show();
        return dialog.findViewById(ViewHelper.getViewId(dialog.getContext(), "tvuoosdk_network_error_btn1"));
    }

    @Test
    public void launchesAndInstallModeExitDialogAreReported() throws Exception {
        host = Host.launch(false);
        Activity hello = host.runUntilScreen(HelloActivity.class, 15000);
        expect("1");

        View.OnClickListener none = new None();
        shown(new ExitDialog(hello, none, none, false)).performClick();
        View confirm = shown(new ExitDialog(hello, none, none, true));
        expect("0");
        confirm.performClick();
        expect("5");

        host.launch();
        host.runUntilScreen(HelloActivity.class, 15000);
        expect("2");
    }

    static final class None implements View.OnClickListener {
        public void onClick(View view) {
        }
    }
}
