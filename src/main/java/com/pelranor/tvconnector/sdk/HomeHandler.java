/*
 * Handler bound to the Looper of the thread that creates it. For message what 0 it starts the
 * home-screen activity through the manager's context; other codes are ignored. It holds the
 * manager through a WeakReference.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class HomeHandler extends Handler {
    private WeakReference managerRef;

    public HomeHandler(PelranorManager manager) {
        super();
        this.managerRef = new WeakReference(manager);
    }

    public final void handleMessage(Message message) {
        PelranorManager manager = (PelranorManager)this.managerRef.get();
        switch(message.what) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that
                // may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                manager.context.startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
