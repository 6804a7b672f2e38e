package com.pelranor.tvconnector.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.pelranor.tvconnector.sdk.PelranorConnectManager;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;
import com.pelranor.tvconnector.stubs.PhoneRemote;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pairing screen shows the switch's QR image and the address, and reacts
 * when a phone connects.
 */
@RunWith(RobolectricTestRunner.class)
public class PelranorVHandleTest {
    Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsQrImageAndAddressAndReactsToAPhone() throws Exception {
        host = Host.prepare(false);
        // any free port, so runs side by side do not collide
        host.app.getSharedPreferences("SHAREKGAME", Context.MODE_PRIVATE).edit()
                .putInt("SHARE_CONNECT_PORT", 0).commit();
        host.launch();
        HelloActivity hello = (HelloActivity) host.runUntilScreen(HelloActivity.class, 30000);
        hello.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_hello_vhandle")).performClick();
        PelranorVHandle screen = (PelranorVHandle) host.runUntilScreen(PelranorVHandle.class, 10000);

        View qr = screen.findViewById(ViewHelper.getViewId(screen, "tvuoosdk_vhandle_qr"));
        assertTrue(host.runUntil(() -> qr.getBackground() instanceof BitmapDrawable, 20000));
        assertFalse(host.hub.requests("/files/qr.png").isEmpty());
        int port = PelranorConnectManager.getInstance().getPort();
        assertTrue(port > 0);
        assertEquals("手机连接地址：127.0.0.1:" + port, screen.addressText.getText().toString());

        PhoneRemote phone = new PhoneRemote("127.0.0.1", port);
        phone.send("HELLO 1 phone");
        assertTrue(host.runUntil(() -> "手机已连接，可以开始游戏了".equals(screen.statusText.getText().toString()), 20000));
        phone.close();
    }
}
