/*
 * Stand-in for the TV's system side while the game runs under Robolectric: it launches the game's
 * launcher activity with the host's run settings (StubHost), runs the main looper in step with real
 * time while the SDK's background threads work, starts each activity and service the SDK starts
 * (pausing, stopping and destroying the one in front as the system would, with the activity
 * messages of ActivityThreadMessages, and giving the new one window focus), delivers the remote's
 * keys into the window in front, and reads the text of screens and dialogs. Used by the start
 * command (HostRun) and by the tests.
 */
package com.pelranor.tvconnector.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class Host {
    static final long STEP_MILLIS = 50;

    public final Application app;
    public final GameHubServer hub;
    ActivityController current;
    String currentText;
    Dialog lastDialog;
    List services = new ArrayList();
    int screens = 0;
    /* when a new screen, dialog or text was last shown */
    long lastChange = System.currentTimeMillis();
    /* print each screen, dialog and service as it comes */
    boolean verbose;

    Host(boolean verbose) throws Exception {
        this.verbose = verbose;
        app = RuntimeEnvironment.getApplication();
        hub = StubHost.prepare(app);
    }

    /** Sets the host up (StubHost.prepare) without launching anything. */
    public static Host prepare(boolean verbose) throws Exception {
        return new Host(verbose);
    }

    /** Sets the host up and launches the manifest's launcher activity. */
    public static Host launch(boolean verbose) throws Exception {
        Host host = new Host(verbose);
        host.launch();
        return host;
    }

    public void launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        print("=== launch: " + launch.getComponent().getClassName());
        showActivity(launch);
    }

    /** Runs the host until the condition holds or the time is up; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long millis) throws Exception {
        long start = System.currentTimeMillis();
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() - start >= millis) {
                return false;
            }
            Thread.sleep(STEP_MILLIS);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        }
    }

    /** Runs the host for a while. */
    public void run(long millis) throws Exception {
        runUntil(() -> false, millis);
    }

    /** Runs the host until an activity of that class is in front. */
    public Activity runUntilScreen(Class activityClass, long millis) throws Exception {
        if (!runUntil(() -> current() != null && current().getClass() == activityClass, millis)) {
            throw new AssertionError("no " + activityClass.getSimpleName() + " after " + millis + " ms; in front: "
                    + (current() == null ? "nothing" : current().getClass().getSimpleName()));
        }
        return current();
    }

    public Activity current() {
        return current == null ? null : (Activity) current.get();
    }

    public int screens() {
        return screens;
    }

    /** Milliseconds since a new screen, dialog or text was last shown. */
    public long quietMillis() {
        return System.currentTimeMillis() - lastChange;
    }

    /** The text of the screen in front, one visible TextView a line. */
    public String currentText() {
        return current() == null ? "" : screenText(current().getWindow().getDecorView());
    }

    public void stop() {
        hub.stop();
    }

    /**
     * A remote key pressed and released: both go into the view root of the activity's window in
     * front, as the system's input dispatcher delivers them (focus moves there on the d-pad keys).
     */
    public void pressKey(int keyCode) throws Exception {
        ViewRootImpl root = current().getWindow().getDecorView().getViewRootImpl();
        long now = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        root.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        run(STEP_MILLIS);
    }

    /**
     * One round of the host's work; true when something new was shown.
     */
    public boolean step() throws Exception {
        boolean changed = false;
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
            changed = true;
        }
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            showActivity(intent);
            changed = true;
        }
        if (current != null) {
            Activity activity = (Activity) current.get();
            String text = screenText(activity.getWindow().getDecorView());
            if (!text.equals(currentText)) {
                currentText = text;
                print("=== screen: " + activity.getClass().getSimpleName() + " (changed)\n" + text);
                changed = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            print("=== dialog: " + dialog.getClass().getSimpleName() + "\n" + screenText(dialog.getWindow().getDecorView()));
            changed = true;
        }
        if (changed) {
            lastChange = System.currentTimeMillis();
        }
        return changed;
    }

    /**
     * Starts the activity an intent names, as the system would: the one in front is paused, the new
     * one created and resumed, then the old one stopped (and destroyed when it finished).
     */
    public void showActivity(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                print("=== intent for another app: " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class activityClass = Class.forName(intent.getComponent().getClassName());
        ActivityController previous = current;
        if (previous != null && !((Activity) previous.get()).isFinishing()) {
            previous.windowFocusChanged(false).pause();
        }
        if (previous != null) {
            ActivityThreadMessages.paused((Activity) previous.get());
        }
        current = Robolectric.buildActivity(activityClass, intent).setup().windowFocusChanged(true);
        ActivityThreadMessages.launched((Activity) current.get());
        if (previous != null) {
            if (((Activity) previous.get()).isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.stop();
            }
        }
        screens++;
        Activity activity = (Activity) current.get();
        currentText = screenText(activity.getWindow().getDecorView());
        print("=== screen: " + activity.getClass().getSimpleName() + "\n" + currentText);
    }

    void startService(Intent intent) throws Exception {
        Class serviceClass = Class.forName(intent.getComponent().getClassName());
        if (services.contains(serviceClass)) {
            print("=== service start again: " + serviceClass.getSimpleName());
        } else {
            services.add(serviceClass);
            print("=== service: " + serviceClass.getSimpleName());
        }
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, services.size());
    }

    void print(String s) {
        if (verbose) {
            System.out.println(s.endsWith("\n") ? s.substring(0, s.length() - 1) : s);
        }
    }

    /**
     * The text of every visible TextView under root, one per line, with its id name.
     */
    public static String screenText(View root) {
        StringBuilder sb = new StringBuilder();
        appendText(root, sb);
        return sb.toString();
    }

    static void appendText(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append("    ").append(view.getClass().getSimpleName());
                if (view.getId() != View.NO_ID) {
                    try {
                        sb.append(" ").append(view.getResources().getResourceEntryName(view.getId()));
                    } catch (Exception e) {
                        sb.append(" #").append(view.getId());
                    }
                }
                if (view.isFocused()) {
                    sb.append(" (focused)");
                }
                sb.append(": ").append(text.toString().replace("\n", " / ")).append("\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendText(group.getChildAt(i), sb);
            }
        }
    }
}
