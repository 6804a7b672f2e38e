package com.pelranor.tvconnector.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelranor.tvconnector.sdk.PelranorManager;
import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.sdk.utils.Logger;

/**
 * Launcher screen: shows a loading text, starts the scan service and inits the SDK; the init
 * callback and LoadCfgTimerThread decide between moving on, a load-error text and a retry dialog.
 */
public class LoadCfgActivity extends Activity {
    static Logger LOG = Logger.getLogger(LoadCfgActivity.class);

    boolean initialized = false;

    boolean loaded = false;

    boolean stopped = false;

    Handler handler = new Handler(Looper.getMainLooper());

    TextView loadingText;

    TextView errorText;

    /**
     * Moves on once only: the first call marks the screen loaded and posts the navigation, later
     * calls do nothing.
     */
    static void navigateNext(LoadCfgActivity activity) {
        if (!activity.loaded) {
            activity.loaded = true;
            activity.handler.post(new LoadCfgNavigateRunnable(activity));
        }
    }

    /**
     * The new timer thread is never started; it only carries the activity for the dialog.
     */
    static void showRetryDialog(LoadCfgActivity activity) {
        activity.handler.post(new LoadCfgErrorRunnable(new LoadCfgTimerThread(activity)));
    }

    static void showLoadError(LoadCfgActivity activity) {
        activity.handler.post(new LoadCfgLoadErrorRunnable(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.initScreenSize(this);
        setContentView(ViewHelper.getLayoutId(this, "tvuoosdk_loadcfg"));
        loadingText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_loadcfg_text"));
        ViewHelper.layoutView(loadingText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 480, 0);
        ViewHelper.setTextSizeScaled(loadingText, 45);
        errorText = (TextView) findViewById(ViewHelper.getViewId(this, "tvuoosdk_loadcfg_error"));
        ViewHelper.layoutView(errorText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 580, 0);
        ViewHelper.setTextSizeScaled(errorText, 35);
        startService(new Intent(this, PelranorScanService.class));
        try {
            // Set before init, since the callback may read it before init returns.
            initialized = true;
            PelranorManager.getInstance().init(getApplicationContext(), new LoadCfgCallback(this));
        } catch (Exception e) {
            initialized = false;
            LOG.error("init failed " + e.toString());
        }
        new LoadCfgTimerThread(this).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }
}
