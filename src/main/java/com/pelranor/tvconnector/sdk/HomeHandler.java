package com.pelranor.tvconnector.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the manager only weakly; a message that arrives after the manager is collected gets a null
 * manager.
 */
final class HomeHandler extends Handler {
    private WeakReference activityRef;

    public HomeHandler(PelranorManager manager) {
        super();
        this.activityRef = new WeakReference(manager);
    }

    public final void handleMessage(Message message) {
        PelranorManager manager = (PelranorManager)this.activityRef.get();
        switch(message.what) {
            // Message 0 sends the user to the home screen.
            case 0: {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // Intent flags given as a raw constant.
                intent.addFlags(270532608);
                manager.context.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
