package com.pelranor.tvconnector.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelranor.tvconnector.sdk.PelranorManager;
import com.pelranor.tvconnector.sdk.gamepad.GamepadManager;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;

/**
 * Gamepad scan screen: ScanRunnable searches on a background thread and posts its results back
 * through handler; close and scan-again buttons.
 */
public class ScanHandle extends Activity {

    GamepadManager scanner;

    boolean destroyed = false;

    Handler handler = new Handler(Looper.getMainLooper());

    TextView statusText;

    /**
     * Reloads the SDK's devices, so the new pad's key map is used, and reports the pad connected.
     */
    static void connect(ScanHandle handle) {
        PelranorManager.getInstance().getStorage().refreshDevices();
        if (PelranorManager.getMouse() != null) {
            PelranorManager.getMouse().updateVisible();
        }
        handle.statusText.setText("手柄已连接");
    }

    /**
     * 1 = found, fetching its key map; 2 = connect failed; 3 = no device.
     */
    final void showResult(int result) {
        switch (result) {
            case 1:
                statusText.setText("已发现手柄，正在获取按键配置...");
                break;
            case 2:
                statusText.setText("手柄连接失败");
                break;
            case 3:
                statusText.setText("未发现可用手柄");
                break;
        }
    }

    final void scanAgain() {
        statusText.setText("正在扫描手柄...");
        new Thread(new ScanRunnable(this)).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.initScreenSize(this);
        setContentView(ViewHelper.getLayoutId(this, "tvuoosdk_scan"));
        scanner = GamepadManager.getInstance(this);
        statusText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_scan_status"));
        ViewHelper.layoutView(statusText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 400, 0);
        ViewHelper.setTextSizeScaled(statusText, 45);
        Button againButton = (Button) findViewById(ViewHelper.getViewId(this, "tvuoosdk_scan_again"));
        ViewHelper.layoutView(againButton, 385, 95, 503, 700, 0);
        ViewHelper.setTextSizeScaled(againButton, 40);
        againButton.setOnClickListener(new ScanHandleClickListener(this));
        Button closeButton = (Button) findViewById(ViewHelper.getViewId(this, "tvuoosdk_scan_close"));
        ViewHelper.layoutView(closeButton, 385, 95, 1126, 700, 0);
        ViewHelper.setTextSizeScaled(closeButton, 40);
        closeButton.setOnClickListener(new ScanCloseClickListener(this));
        scanAgain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
