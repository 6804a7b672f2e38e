package com.pelranor.tvconnector.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;

/**
 * Shown instead of HelloActivity when the game layout is not online; it only says the game is
 * paused.
 */
public class GamePauseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewHelper.getLayoutId(this, "tvuoosdk_pause"));
    }
}
