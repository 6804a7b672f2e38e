package com.pelranor.tvconnector.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;

/**
 * Welcome screen with two focusable entries: scan a gamepad or use the phone as a gamepad. The
 * focus listeners color the labels, the click listeners open the matching screen.
 */
public class HelloActivity extends Activity {

    TextView scanText;

    TextView vHandleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.initScreenSize(this);
        setContentView(ViewHelper.getLayoutId(this, "tvuoosdk_hello"));

        scanText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_hello_scan_text"));
        ViewHelper.setTextSizeScaled(scanText, 45);
        vHandleText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_hello_vhandle_text"));
        ViewHelper.setTextSizeScaled(vHandleText, 45);

        View scanEntry = findViewById(ViewHelper.getViewId(this, "tvuoosdk_hello_scan"));
        ViewHelper.layoutView(scanEntry, 450, 300, 460, 390, 0);
        scanEntry.setOnClickListener(new HelloScanClickListener(this));
        scanEntry.setOnFocusChangeListener(new HelloScanFocusListener(this));

        View vHandleEntry = findViewById(ViewHelper.getViewId(this, "tvuoosdk_hello_vhandle"));
        ViewHelper.layoutView(vHandleEntry, 450, 300, 1010, 390, 0);
        vHandleEntry.setOnClickListener(new HelloVHandleClickListener(this));
        vHandleEntry.setOnFocusChangeListener(new HelloVHandleFocusListener(this));

        // The listeners are set first, so taking focus already turns the scan label blue.
        scanEntry.requestFocus();
    }
}
