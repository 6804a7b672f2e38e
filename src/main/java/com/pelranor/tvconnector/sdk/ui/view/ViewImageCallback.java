package com.pelranor.tvconnector.sdk.ui.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ViewImageCallback extends SimpleImageLoadingListener {
    private final boolean useNinePatch = false;
    private final View targetView;

    ViewImageCallback(View view) {
        this.targetView = view;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            if (this.useNinePatch) {
                ViewHelper.setNinePatchBackground(this.targetView, bitmap);
            } else {
                ViewHelper.setViewBitmapBackground(this.targetView, bitmap);
            }
        }
    }
}
