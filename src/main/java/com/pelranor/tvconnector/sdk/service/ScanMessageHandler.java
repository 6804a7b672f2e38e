package com.pelranor.tvconnector.sdk.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;

import com.pelranor.tvconnector.sdk.PelranorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class ScanMessageHandler extends Handler {
    private MessageInterceptor callbackWrapper;

    public ScanMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 0: {
                try {
                    Class activityThreadClass = Class.forName("android.app.ActivityThread");
                    Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
                    Object activityThread = currentActivityThread.invoke(currentActivityThread);
                    Method getHandler = activityThreadClass.getDeclaredMethod("getHandler");
                    getHandler.setAccessible(true);
                    Handler mH = (Handler) getHandler.invoke(activityThread);
                    Class handlerClass = Class.forName("android.os.Handler");
                    Field field = handlerClass.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    Handler.Callback callback = (Handler.Callback) field.get(mH);
                    // Wraps the handler only when its current callback is not the interceptor
                    // already, so repeated starts do not nest wrappers.
                    if (callbackWrapper == null || callbackWrapper != callback) {
                        callbackWrapper = new MessageInterceptor(callback);
                        field.set(mH, callbackWrapper);
                    }
                    // Starts attaching with retry count 0.
                    sendMessageDelayed(obtainMessage(1, 0), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
            case 1: {
                Activity activity = PelranorScanService.getCurrentActivity();
                int retry = (Integer) message.obj;

                // Retries once per second while no activity is resumed. After 20 retries, about 20
                // seconds, it stops silently.
                if (retry <= 20) {
                    if (activity == null && PelranorScanService.enabled) {
                        PelranorScanService.currentRecord = null;

                        sendMessageDelayed(obtainMessage(1, ++retry), 1000);
                    } else {
                        ActivityRecord record = null;

                        for (int i = 0; i < PelranorScanService.activityRecords.size(); i++) {
                            ActivityRecord exists = (ActivityRecord) PelranorScanService.activityRecords.get(i);
                            // Every record checked before the match loses its attached flag. Only
                            // the record that ends up current gets it back.
                            exists.attached = false;

                            if (exists.activity != null && exists.activity == activity) {
                                record = exists;
                                break;
                            }
                        }

                        if (record == null) {
                            record = new ActivityRecord();
                            PelranorScanService.activityRecords.add(record);
                        }

                        // set the activity field
                        record.activity = activity;

                        Window.Callback callback = activity.getWindow().getCallback();

                        // Wraps the window callback again only when something else has replaced
                        // it, so the wrapper is never wrapped twice.
                        if (record.windowCallback == null || record.windowCallback != callback) {
                            record.windowCallback = new WindowCallbackWrapper(callback);
                            activity.getWindow().setCallback(record.windowCallback);

                            record.attached = true;
                            // re-calculate current activity
                            PelranorScanService.currentRecord = record;

                        } else {
                            // no change at all, just set the attached flag
                            record.attached = true;
                            PelranorScanService.currentRecord = record;
                        }
                    }
                }
                return;
            }
            case 2: {
                // Forwards a MotionEvent passed in obj to the current activity as a touch event.
                if (PelranorScanService.currentRecord != null && message.obj != null && message.obj instanceof MotionEvent) {
                    MotionEvent event = (MotionEvent) message.obj;
                    try {
                        PelranorScanService.currentRecord.activity.dispatchTouchEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Message 5 and forwarded touch events fall through to the pauseMouse call below. All
            // other messages return first.
            case 5:
                break;
            default:
                return;
        }

        // after a forwarded touch event or a scan timeout, pause the mouse
        if (PelranorManager.getInstance() != null) {
            PelranorManager.pauseMouse();
        }
    }
}
