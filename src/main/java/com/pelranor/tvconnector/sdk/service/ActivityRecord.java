package com.pelranor.tvconnector.sdk.service;

import android.app.Activity;
import android.view.Window;

final class ActivityRecord {
    public Activity activity;
    public Window.Callback windowCallback;
    public boolean attached = false;
}
