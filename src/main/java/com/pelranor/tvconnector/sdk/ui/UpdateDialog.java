/*
 * A dialog that spans the screen width and steps through four states: update offer, downloading,
 * failed and ready to install. Each call to showState rebinds both buttons to small listener
 * objects, which either call showState again or dismiss the dialog. Entering state 2 builds the
 * APK path under external storage. If no usable file exists, it registers UpdateDownloadListener
 * with the shared DownloadTask; those callbacks reach the views through mainHandler. Otherwise it
 * opens the installer right away. Key and motion events go to PelranorActivity first unless
 * VmDetector reports a supported VM. Left and right keys toggle focus between the two buttons.
 */
package com.pelranor.tvconnector.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.tvconnector.sdk.PelranorActivity;
import com.pelranor.tvconnector.sdk.VmDetector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.sdk.config.DownloadTask;
import com.pelranor.tvconnector.sdk.config.ProgressCallback;
import com.pelranor.tvconnector.sdk.config.UpdateInfo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateDialog extends Dialog {
    /**
     * Set on each entry to state 2 from downloadDir plus the last path segment of the update URL.
     * It is package-private because the install runnable and the download listener read it.
     */
    String apkFilePath;
    private View imageBottom;
    private View imageTop;
    private TextView messageText;
    private Button primaryButton;
    /**
     * Package-private so DownloadProgressRunnable can write the percentage straight into it.
     */
    TextView progressText;
    /**
     * Bound to the main looper so download callbacks can post their view changes there instead of
     * touching views directly.
     */
    Handler mainHandler = null;
    /**
     * Flipped by every left or right key. False means the next such key focuses the secondary
     * button, and true means it focuses the primary one.
     */
    boolean secondButtonFocused = false;
    /**
     * The first entry to state 2 calls DownloadTask.start. Every later entry, such as a retry
     * after a failure, calls resume instead.
     */
    private boolean downloadStarted = false;
    /**
     * Built in state 2 as external storage root, then .tvuoosdk, then the package name, ending
     * with a separator.
     */
    private String downloadDir = null;
    private String downloadUrl = null;
    private DisplayImageOptions imageOptions = null;
    private View lineView = null;
    private TextView hintText1 = null;
    private TextView hintText2 = null;
    private RelativeLayout progressLayout = null;
    private View loadingView = null;
    private RotateAnimation rotateAnimation = null;
    /**
     * One listener per dialog. It is registered again with DownloadTask each time a download
     * starts or resumes.
     */
    private ProgressCallback downloadListener = new UpdateDownloadListener(this);
    private Button secondaryButton = null;
    private TextView titleText = null;
    /**
     * When true, the secondary button reads "退出" and its handlers also finish the tracked
     * activities. When false, it reads "暂不" and only dismisses.
     */
    boolean canExit = false;

    public UpdateDialog(Activity context, boolean canExit) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The handler is created before showState runs, so it is ready before any download can
        // report back.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.canExit = canExit;
        // Every asset image loaded below shares these options: cached in memory and on disk,
        // decoded as ARGB_8888, and not cleared before loading.
        this.imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ViewHelper.initScreenSize(getContext());
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(attributes);
        layoutParams.width = ViewHelper.getScreenWidth();
        // The window is as wide as the screen and about 47% of the screen height, truncated to an
        // int.
        layoutParams.height = (int) (ViewHelper.getScreenHeight() * 0.4722222f);
        // The layout and every view id below are looked up by resource name through ViewHelper, so
        // a rename in the layout XML must be matched here.
        View layout = LayoutInflater.from(getContext()).inflate(ViewHelper.getLayoutId(getContext(), "tvuoosdk_update"), null);
        setContentView(layout, layoutParams);
        this.imageTop = layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_img1"));
        ViewHelper.layoutView(this.imageTop, LinearLayout.LayoutParams.MATCH_PARENT, 10, 0, 0, 0);
        this.imageBottom = layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_img2"));
        ViewHelper.layoutView(this.imageBottom, LinearLayout.LayoutParams.MATCH_PARENT, 10, 0, 501, 0);
        this.titleText = (TextView) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt1"));
        ViewHelper.layoutView(this.titleText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 30, 0);
        // Text sizes go through ViewHelper's scaling, not setTextSize, so they follow the same
        // screen scaling as the layout values.
        ViewHelper.setTextSizeScaled(this.titleText, 45);
        this.lineView = layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_line"));
        ViewHelper.layoutView(this.lineView, 1344, 4, 288, 95, 0);
        // The final boolean differs from the loading view's call below; both go into
        // ViewHelper.loadBackground unchanged.
        ViewHelper.loadBackground(this.lineView, "assets://tvuoosdk/res/line_gray.9.png", this.imageOptions, true);
        this.messageText = (TextView) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt2"));
        ViewHelper.layoutView(this.messageText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 135, 0);
        ViewHelper.setTextSizeScaled(this.messageText, 35);
        this.primaryButton = (Button) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_network_error_btn1"));
        ViewHelper.layoutView(this.primaryButton, 385, 95, 503, 320, 0);
        ViewHelper.setTextSizeScaled(this.primaryButton, 40);
        // Both buttons use the same gray and blue text colours and the same two background images,
        // so they look alike in every state.
        ViewHelper.setButtonTextColors(this.primaryButton, Color.parseColor("#ff979797"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff979797"));
        ViewHelper.setStateBackground(this.primaryButton, "assets://tvuoosdk/res/anniuhuise.png", "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniuhuise.png", this.imageOptions);
        this.secondaryButton = (Button) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_network_error_btn2"));
        ViewHelper.layoutView(this.secondaryButton, 385, 95, 1126, 320, 0);
        ViewHelper.setTextSizeScaled(this.secondaryButton, 40);
        ViewHelper.setButtonTextColors(this.secondaryButton, Color.parseColor("#ff979797"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff18b4ed"), Color.parseColor("#ff979797"));
        ViewHelper.setStateBackground(this.secondaryButton, "assets://tvuoosdk/res/anniuhuise.png", "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniulanse.png", "assets://tvuoosdk/res/anniuhuise.png", this.imageOptions);
        this.progressLayout = (RelativeLayout) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_imgview2_layout"));
        ViewHelper.layoutView(this.progressLayout, 223, 223, 605, 135, 1);
        // The spinner area, and the two hint texts further down, stay hidden until state 2 shows
        // them.
        this.progressLayout.setVisibility(View.GONE);
        this.loadingView = layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_imgview2bg"));
        ViewHelper.loadBackground(this.loadingView, "assets://tvuoosdk/res/ty_jiazai.png", this.imageOptions, false);
        // The spinner makes one linear turn around its own centre every 1.5 seconds and repeats
        // forever. State 2 starts it, and the other states clear it.
        this.rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateAnimation.setDuration(1500L);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.progressText = (TextView) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_update_prog"));
        ViewHelper.setTextSizeScaled(this.progressText, 64);
        this.hintText1 = (TextView) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt4"));
        ViewHelper.layoutView(this.hintText1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1062, 180, 0);
        ViewHelper.setTextSizeScaled(this.hintText1, 35);
        this.hintText1.setVisibility(View.GONE);
        this.hintText2 = (TextView) layout.findViewById(ViewHelper.getViewId(getContext(), "tvuoosdk_txt5"));
        ViewHelper.layoutView(this.hintText2, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1051, 260, 0);
        ViewHelper.setTextSizeScaled(this.hintText2, 35);
        this.hintText2.setVisibility(View.GONE);
        // Opening in state 1 also binds the first pair of button listeners; before this call the
        // buttons have none.
        showState(1);
    }

    /**
     * 1 = update offer, 2 = downloading, 3 = download failed, 4 = ready to install.
     */
    final void showState(int state) {
        // Each state sets its own text, visibility and button listeners. Any state can follow any
        // other, and the clearAnimation calls stop a spinner left running by state 2.
        switch (state) {
            case 1:
                // String.valueOf turns a null title or memo into the text "null" instead of
                // throwing.
                this.titleText.setText(String.valueOf(UpdateInfo.getInstance().getUpdateTitle()));
                this.messageText.setText(String.valueOf(UpdateInfo.getInstance().getUpdateMemo()));
                this.primaryButton.setText("立即升级(推荐)");
                // Listeners are created fresh on every state change so each button always acts for
                // the state on screen. For example, the primary button here downloads, and in
                // state 3 it retries.
                this.primaryButton.setOnClickListener(new DownloadClickListener(this));
                if (this.canExit) {
                    this.secondaryButton.setText("退出");
                } else {
                    this.secondaryButton.setText("暂不");
                }
                this.secondaryButton.setOnClickListener(new ScanStopClickListener(this));
                this.messageText.setVisibility(View.VISIBLE);
                this.primaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.progressLayout.setVisibility(View.GONE);
                this.hintText2.setVisibility(View.GONE);
                this.hintText1.setVisibility(View.GONE);
                // Stops the spinner if the dialog reached this state from state 2.
                this.loadingView.clearAnimation();
                break;
            case 2:
                // Adds a separator only when the root lacks one. For example, /storage/emulated/0
                // becomes /storage/emulated/0/.tvuoosdk/com.example.app/ for package
                // com.example.app.
                String fullDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (!fullDir.endsWith(File.separator)) {
                    fullDir = fullDir + File.separator;
                }
                this.downloadDir = fullDir + ".tvuoosdk/" + getContext().getPackageName() + "/";
                this.downloadUrl = UpdateInfo.getInstance().getUpdateUrl();
                try {
                    File file = new File(new URL(this.downloadUrl).getFile());
                    this.apkFilePath = this.downloadDir + file.getName();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A missing or zero-length file means a download is needed. Any non-empty file is
                // taken as complete and handed to the installer below.
                if (!new File(this.apkFilePath).exists() || new File(this.apkFilePath).length() <= 0) {
                    // Registered again on every pass so the shared DownloadTask reports to this
                    // dialog's listener.
                    DownloadTask.getInstance(getContext()).setCallback(this.downloadListener);
                    // The flag is set before start so a later retry through state 2 resumes the
                    // same URL instead of starting over.
                    if (!this.downloadStarted) {
                        this.downloadStarted = true;
                        DownloadTask.getInstance(getContext()).start(this.downloadUrl, this.downloadDir);
                    } else {
                        DownloadTask.getInstance(getContext()).resume(this.downloadUrl);
                    }
                    // Hides the message and both buttons during the download, so only the spinner,
                    // percentage and hints remain. The dialog only leaves this view through a
                    // download callback or a key that dismisses it.
                    this.titleText.setText("正在为您升级中");
                    this.messageText.setVisibility(View.GONE);
                    this.primaryButton.setVisibility(View.GONE);
                    this.secondaryButton.setVisibility(View.GONE);
                    this.progressLayout.setVisibility(View.VISIBLE);
                    this.hintText2.setVisibility(View.VISIBLE);
                    this.hintText1.setVisibility(View.VISIBLE);
                    if (this.rotateAnimation != null) {
                        this.loadingView.startAnimation(this.rotateAnimation);
                    }
                    break;
                } else {
                    // The package is already downloaded: install it right away.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + this.apkFilePath), "application/vnd.android.package-archive");
                    getContext().startActivity(intent);
                    // After the installer opens, the dialog shows state 4 so the user can start
                    // the install again or leave.
                    showState(4);
                    break;
                }
            case 3:
                // Shown when a finished download left no file. The message asks the user to check
                // the network and try again.
                this.titleText.setText("更新中止,网络可能出现异常");
                this.messageText.setText("很抱歉,您的网络可能出现问题\n\n游戏更新中止,请您再次尝试");
                this.messageText.setVisibility(View.VISIBLE);
                this.primaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.progressLayout.setVisibility(View.GONE);
                this.hintText2.setVisibility(View.GONE);
                this.hintText1.setVisibility(View.GONE);
                this.primaryButton.setText("再试一次");
                // Retrying goes through state 2 with downloadStarted already true, so
                // DownloadTask.resume is called unless the file now exists.
                this.primaryButton.setOnClickListener(new RetryDownloadClickListener(this));
                if (this.canExit) {
                    this.secondaryButton.setText("退出");
                } else {
                    this.secondaryButton.setText("暂不");
                }
                // Dismisses the dialog, and finishes tracked activities when canExit is set, just
                // like the offer state's secondary button.
                this.secondaryButton.setOnClickListener(new ExitDialogClickListener(this));
                this.loadingView.clearAnimation();
                break;
            case 4:
                this.titleText.setText("您现在可以安装最新版本");
                this.messageText.setText("最新版本已经下载已完成,请点击安装更新立即升级.");
                this.messageText.setVisibility(View.VISIBLE);
                this.primaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.progressLayout.setVisibility(View.GONE);
                this.hintText2.setVisibility(View.GONE);
                this.hintText1.setVisibility(View.GONE);
                this.primaryButton.setText("立即安装");
                // Here the primary button is rebound to InstallClickListener, and the secondary
                // button to CloseUpdateClickListener.
                this.primaryButton.setOnClickListener(new InstallClickListener(this));
                if (this.canExit) {
                    this.secondaryButton.setText("退出");
                } else {
                    this.secondaryButton.setText("暂不");
                }
                this.secondaryButton.setOnClickListener(new CloseUpdateClickListener(this));
                this.loadingView.clearAnimation();
                break;
        }
    }

    @Override // android.app.Dialog
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // On any VM other than a supported one, PelranorActivity sees the motion event first, and
        // a true result ends dispatch. Otherwise the dialog's normal handling runs.
        if (!VmDetector.isSupportedVm() && PelranorActivity.dispatchTouchEvent(event, true)) {
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override // android.app.Dialog
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // D-pad keys skip PelranorActivity and always reach normal dispatch, so focus movement and
        // onKeyDown's toggle keep working.
        boolean isDirectionKey = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                isDirectionKey = true;
                break;
        }
        if (!isDirectionKey) {
            // On a supported VM PelranorActivity is skipped. Otherwise the event it returns
            // replaces the original, and null means it took the key, which ends at return true
            // below.
            if (VmDetector.isSupportedVm() || (event = PelranorActivity.dispatchKeyEvent(event, true)) != null) {
                // BUTTON_X is forwarded to the focused view as Enter.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X) {
                    View currentFocus = getWindow().getCurrentFocus();
                    if (currentFocus != null) {
                        // The new KeyEvent copies only the action (down or up) from the original.
                        // Its repeat count and timing are left at zero.
                        currentFocus.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_ENTER));
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            }
            // PelranorActivity returned null, so the key is taken as handled and normal dispatch
            // does not run.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override // android.app.Dialog
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right act the same: each press moves focus to the other button and then flips
        // secondButtonFocused. From false, the first press focuses the secondary button and sets
        // true, and the next press returns to the primary button and sets false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!this.secondButtonFocused) {
                    this.secondaryButton.requestFocus();
                } else {
                    this.primaryButton.requestFocus();
                }
                this.secondButtonFocused = !this.secondButtonFocused;
                break;
        }
        // The super call still runs for every key, including the toggling ones, so default
        // handling is not blocked.
        return super.onKeyDown(keyCode, event);
    }
}
