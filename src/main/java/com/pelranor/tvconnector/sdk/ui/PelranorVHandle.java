package com.pelranor.tvconnector.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelranor.tvconnector.sdk.PelranorConnectManager;
import com.pelranor.tvconnector.sdk.config.SwitchInfo;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;

/**
 * Phone-as-gamepad screen: shows the QR image and the TV's address and port, starts
 * PelranorConnectManager and reports when a phone connects (VHandleCallback -> handleEvent).
 */
public class PelranorVHandle extends Activity {

    private DisplayImageOptions imageOptions;

    TextView addressText;

    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.initScreenSize(this);
        setContentView(ViewHelper.getLayoutId(this, "tvuoosdk_vhandle"));
        imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

        View qrView = findViewById(ViewHelper.getViewId(this, "tvuoosdk_vhandle_qr"));
        ViewHelper.layoutView(qrView, 400, 400, 760, 120, 2);
        ViewHelper.loadBackgroundAsync(qrView, SwitchInfo.getInstance().qrCode, imageOptions);

        PelranorConnectManager.getInstance().setCallback(new VHandleCallback(this));
        PelranorConnectManager.getInstance().start();

        // The wifi address is 0 when there is no wifi connection; the loopback address is shown
        // then.
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        String address = ip == 0 ? "127.0.0.1" : Formatter.formatIpAddress(ip);
        addressText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_vhandle_addr"));
        ViewHelper.layoutView(addressText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 580, 0);
        ViewHelper.setTextSizeScaled(addressText, 40);
        addressText.setText("手机连接地址：" + address + ":" + PelranorConnectManager.getInstance().getPort());

        statusText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_vhandle_status"));
        ViewHelper.layoutView(statusText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 670, 0);
        ViewHelper.setTextSizeScaled(statusText, 40);

        Button closeButton = (Button) findViewById(ViewHelper.getViewId(this, "tvuoosdk_vhandle_close"));
        ViewHelper.layoutView(closeButton, 385, 95, 768, 820, 0);
        ViewHelper.setTextSizeScaled(closeButton, 40);
        closeButton.setOnClickListener(new VHandleFinishListener(this));
    }

    /**
     * Called on the main thread when a phone connects.
     */
    final void handleEvent() {
        statusText.setText("手机已连接，可以开始游戏了");
    }
}
