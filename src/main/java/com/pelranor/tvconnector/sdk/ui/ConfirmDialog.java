/*
 * Builds a title-less, two-button dialog whose layout and views are looked up by name through
 * ViewHelper. It takes the full screen width and about 47% of the screen height. Button clicks go
 * through ConfirmPositiveListener and ConfirmNegativeListener, which run the caller's listener and
 * then dismiss the dialog. Unless VmDetector reports a supported VM, key and motion events are
 * offered to PelranorActivity first. Gamepad X becomes Enter on the focused view, and left or
 * right on the D-pad swaps focus between the two buttons.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelranor.tvconnector.sdk.PelranorActivity;
import com.pelranor.tvconnector.sdk.VmDetector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;

public final class ConfirmDialog extends Dialog {

    /**
     * Used by every image load in the constructor: disk caching on, memory caching off, ARGB_8888
     * bitmaps.
     */
    private DisplayImageOptions imageOptions;

    private View topImage;

    private View bottomImage;

    private TextView titleText;

    private TextView subtitleText;

    private TextView hintText;

    private Button confirmButton;

    private Button cancelButton;

    private View divider;

    /**
     * These are package-private so the two wrapper listeners can read them. A null one makes that
     * button's click throw NullPointerException before the dialog is dismissed.
     */
    View.OnClickListener positiveListener;

    View.OnClickListener negativeListener;

    /**
     * Records which button onKeyDown last focused: false for confirmButton, true for cancelButton.
     * Only onKeyDown changes it, so it starts out assuming confirmButton has focus.
     */
    boolean secondButtonFocused = false;

    public ConfirmDialog(Context context, View.OnClickListener _positiveListener, View.OnClickListener _negativeListener) {
        super(context);
        // requestWindowFeature has to run before setContentView, which is called later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        positiveListener = _positiveListener;
        negativeListener = _negativeListener;
        imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
        ViewHelper.initScreenSize(getContext());
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        // The window's current attributes seed the layout, then width and height are replaced. For
        // example, a screen 1000 pixels high gives (int)(1000 * 0.4722222f) = 472 pixels.
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(attrs);
        layout.width = ViewHelper.getScreenWidth();
        layout.height = (int)(ViewHelper.getScreenHeight() * 0.4722222f);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Layout and view IDs are resolved from string names at run time, so these names must
        // match the entries in the packaged layout.
        View view = inflater.inflate(ViewHelper.getLayoutId(getContext(), "tvuoosdk_dialog"), null);
        setContentView(view, layout);

        topImage = view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_img1"));
        // Every view is placed with fixed numeric arguments to ViewHelper.layoutView, and
        // ExitDialog repeats the same values.
        ViewHelper.layoutView(topImage, LinearLayout.LayoutParams.MATCH_PARENT, 10, 0, 0, 0);

        bottomImage = view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_img2"));
        ViewHelper.layoutView(bottomImage, LinearLayout.LayoutParams.MATCH_PARENT, 10, 0, 501, 0);

        // No text is set anywhere in this class, so the three text views show whatever the
        // inflated layout provides.
        titleText = (TextView)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt1"));
        ViewHelper.layoutView(titleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 30, 0);
        ViewHelper.setTextSizeScaled(titleText, 45);

        divider = view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_line"));
        ViewHelper.layoutView(divider, 1344, 4, 288, 95, 0);
        ViewHelper.loadBackground(divider, "assets://tvuoosdk/res/line_gray.9.png", imageOptions, true);

        subtitleText = (TextView)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt2"));
        ViewHelper.layoutView(subtitleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 135, 0);
        ViewHelper.setTextSizeScaled(subtitleText, 35);

        hintText = (TextView)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt3"));
        ViewHelper.layoutView(hintText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 201, 0);
        ViewHelper.setTextSizeScaled(hintText, 35);

        confirmButton = (Button)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_network_error_btn1"));
        ViewHelper.layoutView(confirmButton, 385, 95, 503, 320, 0);
        ViewHelper.setTextSizeScaled(confirmButton, 40);
        // Both buttons get the same four text colors and four asset backgrounds. In each set the
        // first and last entries are equal and the middle two are equal. ViewHelper decides which
        // state each slot maps to.
        ViewHelper.setButtonTextColors(confirmButton, Color.parseColor("#ff979797"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff979797"));
        ViewHelper.setStateBackground(confirmButton,
            "assets://tvuoosdk/res/anniuhuise.png", "assets://tvuoosdk/res/anniulanse.png",
            "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniuhuise.png", imageOptions);
        // The caller's listener is not attached directly; the wrapper runs positiveListener and
        // then dismisses the dialog.
        confirmButton.setOnClickListener(new ConfirmPositiveListener(this));

        cancelButton = (Button)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_network_error_btn2"));
        ViewHelper.layoutView(cancelButton, 385, 95, 1126, 320, 0);
        ViewHelper.setTextSizeScaled(cancelButton, 40);
        ViewHelper.setButtonTextColors(cancelButton, Color.parseColor("#ff979797"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff979797"));
        ViewHelper.setStateBackground(cancelButton,
            "assets://tvuoosdk/res/anniuhuise.png", "assets://tvuoosdk/res/anniulanse.png",
            "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniuhuise.png", imageOptions);
        cancelButton.setOnClickListener(new ConfirmNegativeListener(this));
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // On a supported VM, or when PelranorActivity.dispatchTouchEvent returns false, the motion
        // event takes the dialog's normal path. A true result swallows it.
        if (VmDetector.isSupportedVm() || !PelranorActivity.dispatchTouchEvent(event, true)) {
            return super.dispatchGenericMotionEvent(event);
        }
        return true;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDirectionKey = false;
        // D-pad keys, including center, never reach PelranorActivity. They go straight to the
        // default dispatch, so focus movement and center presses stay with the dialog.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                isDirectionKey = true;
                break;
        }
        if (isDirectionKey) {
            return super.dispatchKeyEvent(event);
        }
        if (!VmDetector.isSupportedVm()) {
            // The returned event replaces the original, so the X check and the default dispatch
            // below act on whatever PelranorActivity hands back.
            event = PelranorActivity.dispatchKeyEvent(event, true);
            // Null means PelranorActivity consumed the key.
            if (event == null) {
                return true;
            }
        }
        // Gamepad X acts as Enter on the focused view
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X) {
            // If no view has focus, X falls through to the default dispatch unchanged. The
            // synthesized Enter copies only the action, so X down and X up become Enter down and
            // Enter up.
            View v = getWindow().getCurrentFocus();
            if (v != null) {
                v.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right both toggle because there are only two buttons. From the initial false
        // state, a right press focuses cancelButton and sets the flag to true; a following left
        // press focuses confirmButton and sets it back. The superclass still receives the key
        // afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (secondButtonFocused) {
                    confirmButton.requestFocus();
                } else {
                    cancelButton.requestFocus();
                }
                secondButtonFocused = !secondButtonFocused;
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
