package com.pelranor.tvconnector.sdk.utils;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.PelranorActivity;
import com.pelranor.tvconnector.sdk.TouchInjector;
import com.pelranor.tvconnector.sdk.bean.MotionData;

final class InputHandler extends Handler {
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                MotionData motionData = (MotionData) message.obj;
                PelranorActivity.sendDpadMotion(motionData.deviceId, motionData.action, motionData.leftX, motionData.leftY, motionData.rightX, motionData.rightY, motionData.hatX, motionData.hatY);
                return;
            case 1:
                KeyEvent event = PelranorActivity.dispatchKeyEvent((KeyEvent) message.obj, false);
                if (event != null) {
                    TouchInjector.getInstance().sendKey(event.getAction(), event.getKeyCode());
                }
                return;
            default:
                return;
        }
    }
}
