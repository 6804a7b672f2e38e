/*
 * Shows the quit confirmation: a title-less dialog with the same sizes, colors and key routing as
 * ConfirmDialog, inflated from its own layout and filled with fixed texts. The subtitle and the
 * confirm label depend on installMode. Clicks go through ExitDialogConfirmListener and
 * ExitDialogCancelListener, which run the caller's listener and then dismiss the dialog. When
 * installMode is set, show() sends a StatsReporter action if the SDK switch equals 1, and the
 * confirm click sends one unconditionally.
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
import com.pelranor.tvconnector.sdk.config.StatsReporter;
import com.pelranor.tvconnector.sdk.config.SwitchInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.sdk.utils.Logger;

public class ExitDialog extends Dialog {
    static Logger logger = Logger.getLogger(ExitDialog.class);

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
     * These are read by the two ExitDialog wrapper listeners. A null one makes that button throw
     * NullPointerException before the dialog is dismissed.
     */
    View.OnClickListener confirmListener;

    View.OnClickListener cancelListener;

    /**
     * Fixed in the constructor. It picks the subtitle and confirm label there, and later decides
     * whether show() and the confirm click send statistics.
     */
    boolean installMode;

    /**
     * Records which button onKeyDown last focused: false for confirmButton, true for cancelButton.
     * Nothing else changes it.
     */
    boolean secondButtonFocused = false;

    public ExitDialog(Context context, View.OnClickListener _confirmListener, View.OnClickListener _cancelListener, boolean _installMode) {
        super(context);
        // requestWindowFeature has to run before setContentView, which is called later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmListener = _confirmListener;
        cancelListener = _cancelListener;
        installMode = _installMode;
        imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
        ViewHelper.initScreenSize(getContext());
        WindowManager.LayoutParams attrs = getWindow().getAttributes();

        // Same sizing as ConfirmDialog: full width and 0.4722222 of the height, so a screen 1000
        // pixels high gives a 472-pixel dialog.
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(attrs);
        layout.width = ViewHelper.getScreenWidth();
        layout.height = (int)(ViewHelper.getScreenHeight() * 0.4722222f);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout name differs from ConfirmDialog's, but the same view names are looked up
        // inside it, so this layout is expected to contain all of them.
        View view = inflater.inflate(ViewHelper.getLayoutId(getContext(), "tvuoosdk_exit_dialog"), null);
        setContentView(view, layout);

        topImage = view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_img1"));
        ViewHelper.layoutView(topImage, LinearLayout.LayoutParams.MATCH_PARENT, 10, 0, 0, 0);

        bottomImage = view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_img2"));
        ViewHelper.layoutView(bottomImage, LinearLayout.LayoutParams.MATCH_PARENT, 10, 0, 501, 0);

        titleText = (TextView)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt1"));
        ViewHelper.layoutView(titleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 30, 0);
        ViewHelper.setTextSizeScaled(titleText, 45);
        titleText.setText("您确定要退出游戏么？");

        divider = view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_line"));
        ViewHelper.layoutView(divider, 1344, 4, 288, 95, 0);
        ViewHelper.loadBackground(divider, "assets://tvuoosdk/res/line_gray.9.png", imageOptions, true);

        subtitleText = (TextView)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt2"));
        ViewHelper.layoutView(subtitleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 135, 0);
        ViewHelper.setTextSizeScaled(subtitleText, 35);
        // Only the subtitle wording depends on installMode; the title above is the same in both
        // modes.
        if (installMode)
            subtitleText.setText("小伙伴真的要离开我了么？如果游戏您不喜欢，我推荐您可以安装示例大厅,里面有好多好玩的电视游戏,请别错过哦");
        else
            subtitleText.setText("小伙伴真的要离开我了么？记得有空回来陪我玩呦。");

        hintText = (TextView)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt3"));
        ViewHelper.layoutView(hintText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 201, 0);
        ViewHelper.setTextSizeScaled(hintText, 35);
        // GONE hides the third text line and also frees its space in the layout, unlike INVISIBLE.
        hintText.setVisibility(View.GONE);

        confirmButton = (Button)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_network_error_btn1"));
        ViewHelper.layoutView(confirmButton, 385, 95, 503, 320, 0);
        ViewHelper.setTextSizeScaled(confirmButton, 40);
        ViewHelper.setButtonTextColors(confirmButton, Color.parseColor("#ff979797"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff979797"));
        ViewHelper.setStateBackground(confirmButton,
            "assets://tvuoosdk/res/anniuhuise.png", "assets://tvuoosdk/res/anniulanse.png",
            "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniuhuise.png", imageOptions);
        // The install-mode label replaces the plain exit label on the same button; the click
        // handling stays the same.
        if (installMode)
            confirmButton.setText("退出并安装示例");
        else
            confirmButton.setText("退出");
        // The wrapper sends the install statistic before running confirmListener, and dismisses
        // the dialog last.
        confirmButton.setOnClickListener(new ExitDialogConfirmListener(this));

        cancelButton = (Button)view.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_network_error_btn2"));
        ViewHelper.layoutView(cancelButton, 385, 95, 1126, 320, 0);
        ViewHelper.setTextSizeScaled(cancelButton, 40);
        ViewHelper.setButtonTextColors(cancelButton, Color.parseColor("#ff979797"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff979797"));
        ViewHelper.setStateBackground(cancelButton,
            "assets://tvuoosdk/res/anniuhuise.png", "assets://tvuoosdk/res/anniulanse.png",
            "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniuhuise.png", imageOptions);
        if (installMode)
            cancelButton.setText("暂不退出");
        else
            cancelButton.setText("暂不退出");
        cancelButton.setOnClickListener(new ExitDialogCancelListener(this));
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // On a supported VM, or when PelranorActivity.dispatchTouchEvent returns false, the motion
        // event takes the dialog's normal path. A true result swallows it.
        if (VmDetector.isSupportedVm() || !PelranorActivity.dispatchTouchEvent(event, true)) {
            return super.dispatchGenericMotionEvent(event);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDirectionKey = false;
        // D-pad keys, including center, never reach PelranorActivity, so focus movement and center
        // presses stay with the dialog.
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
            logger.log("oh no!!");
            // The returned event replaces the original, so the X check and the default dispatch
            // act on the key PelranorActivity hands back.
            event = PelranorActivity.dispatchKeyEvent(event, true);
            // A null result means PelranorActivity consumed the key, so it is reported as handled.
            if (event == null) {
                return true;
            }
        }
        // Gamepad X acts as Enter on the focused view
        if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X) {
            // If nothing has focus, X passes on unchanged. Otherwise an Enter with the same action
            // goes to the focused view, and X counts as handled.
            View v = getWindow().getCurrentFocus();
            if (v != null) {
                v.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logger.log("dialog onkeydown " + event.toString());
        // Either horizontal key swaps focus between the two buttons and flips the flag. For
        // example, a first right press moves focus to cancelButton and sets the flag to true.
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

    @Override
    public void show() {
        // The report is sent after super.show(), and only when the SDK switch reads 1 and
        // installMode is set. Every call to show() reports again.
        super.show();
        if (SwitchInfo.getInstance().getSdkSwitch() == 1) {
            if (installMode) {
                StatsReporter.getInstance().reportAction("0", "0", "0");
            }
        }
    }
}
