package com.pelranor.tvconnector.sdk.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Each message adds another 20x20 ImageView to the window manager. Views are never removed.
 */
final class OverlayHandler extends Handler {
    private WindowManager.LayoutParams layoutParams;
    private Context context;

    public OverlayHandler(Context context, Looper looper) {
        super(looper);

        this.context = context;

        if (layoutParams == null) {
            // small overlay view added on each message
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = 20;
            layoutParams.width = 20;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.format = PixelFormat.RGBA_8888;
            // TYPE_PHONE is a system-level window type, so addView can fail without overlay
            // permission.
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.addView(new ImageView(context.getApplicationContext()), layoutParams);
    }
}
