package com.pelranor.tvconnector.sdk.ui.view;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.view.View;

import com.pelranor.tvconnector.sdk.media.image.ImageLoader;

final class ViewImageCallback implements ImageLoader.ImageLoadCallback {
    private final boolean useNinePatch = false;
    private final View targetView;

    ViewImageCallback(View view) {
        this.targetView = view;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk());
            if (this.useNinePatch) {
                ViewHelper.setNinePatchBackground(this.targetView, bitmap);
            } else {
                ViewHelper.setViewBitmapBackground(this.targetView, bitmap);
            }
        }
    }
}
