package com.pelranor.tvconnector.sdk.ui.view;

import android.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URI;

public final class ViewHelper {
    private static int screenHeight;
    private static int screenWidth;
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getLayoutId(Context context, String str) {
        return context.getResources().getIdentifier(str, "layout", context.getPackageName());
    }

    private static Drawable loadDrawable(String str, DisplayImageOptions imageOptions) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(str, imageOptions);
        if (bitmap != null) {
            return new BitmapDrawable(null, bitmap);
        }
        return null;
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        defaultDisplay.getMetrics(displayMetrics);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                screenWidth = ((Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay)).intValue();
                screenHeight = ((Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay)).intValue();
                return;
            } catch (Exception e) {
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point point = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, point);
                screenWidth = point.x;
                screenHeight = point.y;
                return;
            } catch (Exception e) {
            }
        }
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    // Scales a view laid out for 1920x1080 to the screen; modes 1 and 2 keep it square, sized by width or height.
    public static void layoutView(View view, int width, int height, int x, int y, int mode) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (mode == 0) {
                if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = width;
                } else {
                    layoutParams.width = (int) ((width / 1920.0d) * screenWidth);
                }
                if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = height;
                } else {
                    layoutParams.height = (int) ((height / 1080.0d) * screenHeight);
                }
                view.setLayoutParams(layoutParams);
                view.setX((float) ((x / 1920.0d) * screenWidth));
                view.setY((float) ((y / 1080.0d) * screenHeight));
                return;
            }
            if (mode == 1) {
                if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = width;
                } else {
                    layoutParams.width = (int) ((width / 1920.0d) * screenWidth);
                }
                if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = height;
                } else {
                    layoutParams.height = layoutParams.width;
                }
                view.setLayoutParams(layoutParams);
                view.setX((float) ((((x + (width / 2.0d)) / 1920.0d) * screenWidth) - ((width / 2) / 1920.0d) * screenWidth));
                view.setY((float) ((((y + (height / 2.0d)) / 1080.0d) * screenHeight) - ((width / 2) / 1920.0d) * screenWidth));
                return;
            }
            if (mode == 2) {
                if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = height;
                } else {
                    layoutParams.height = (int) ((height / 1080.0d) * screenHeight);
                }
                if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = width;
                } else {
                    layoutParams.width = layoutParams.height;
                }
                view.setLayoutParams(layoutParams);
                view.setX((float) ((((x + (width / 2.0d)) / 1920.0d) * screenWidth) - ((height / 2) / 1080.0d) * screenHeight));
                view.setY((float) ((((y + (height / 2.0d)) / 1080.0d) * screenHeight) - ((height / 2) / 1080.0d) * screenHeight));
            }
        }
    }

    public static void setViewBitmapBackground(View view, Bitmap bitmap) {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(new BitmapDrawable(null, bitmap));
        } else {
            view.setBackground(new BitmapDrawable(null, bitmap));
        }
    }

    public static void setViewDrawableBackground(View view, Drawable drawable) {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void loadBackgroundAsync(View view, String str, DisplayImageOptions imageOptions) {
        if (view != null) {
            try {
                new URI(str);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ImageLoader.getInstance().loadImage(str, imageOptions, new ViewImageCallback(view));
        }
    }

    public static void loadBackground(View view, String str, DisplayImageOptions imageOptions, boolean useNinePatch) {
        if (view != null) {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(str, imageOptions);
            if (bitmap == null) {
                return;
            }
            if (useNinePatch) {
                setNinePatchBackground(view, bitmap);
            } else {
                setViewBitmapBackground(view, bitmap);
            }
        }
    }

    public static void setStateBackground(View view, String normalUrl, String pressedUrl, String focusedUrl, String windowFocusedUrl, DisplayImageOptions imageOptions) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable windowFocused = null;
        Drawable normal = normalUrl == null ? null : loadDrawable(normalUrl, imageOptions);
        Drawable pressed = pressedUrl == null ? null : loadDrawable(pressedUrl, imageOptions);
        Drawable focused = focusedUrl == null ? null : loadDrawable(focusedUrl, imageOptions);
        if (windowFocusedUrl != null) {
            windowFocused = loadDrawable(windowFocusedUrl, imageOptions);
        }
        stateListDrawable.addState(new int[]{R.attr.state_pressed, R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{R.attr.state_enabled, R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{R.attr.state_enabled}, normal);
        stateListDrawable.addState(new int[]{R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{R.attr.state_window_focused}, windowFocused);
        stateListDrawable.addState(new int[0], normal);
        setViewDrawableBackground(view, stateListDrawable);
    }

    public static void setButtonTextColors(Button button, int normalColor, int pressedColor, int focusedColor, int windowFocusedColor) {
        int[] colors = {pressedColor, focusedColor, normalColor, focusedColor, windowFocusedColor, normalColor};
        int[][] states = {new int[]{R.attr.state_pressed, R.attr.state_enabled}, new int[]{R.attr.state_enabled, R.attr.state_focused}, new int[]{R.attr.state_enabled}, new int[]{R.attr.state_focused}, new int[]{R.attr.state_window_focused}, new int[0]};
        button.setTextColor(new ColorStateList(states, colors));
    }

    public static void setTextSizeScaled(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((size / 1920.0d) * screenWidth));
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getViewId(Context context, String str) {
        return context.getResources().getIdentifier(str, "id", context.getPackageName());
    }

    public static void setNinePatchBackground(View view, Bitmap bitmap) {
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(view.getContext().getResources(), bitmap, ninePatchChunk, new Rect(), null);
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(ninePatchDrawable);
        } else {
            view.setBackground(ninePatchDrawable);
        }
    }
}
