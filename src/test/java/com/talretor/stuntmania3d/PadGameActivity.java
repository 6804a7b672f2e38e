/*
 * The game's activity as the gamepad tests see it: it records the touches and keys that reach its
 * window. It lives in the game's package because the SDK plays gestures only outside its own
 * (com.pelranor) activities.
 */
package com.talretor.stuntmania3d;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PadGameActivity extends Activity {
    /* "touch <action> <x>,<y>" (x, y of the acting pointer) and "key <action> <code>", in order */
    public static final List EVENTS = Collections.synchronizedList(new ArrayList());

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = event.getActionIndex();
        EVENTS.add("touch " + event.getAction() + " " + (int) event.getX(i) + "," + (int) event.getY(i));
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        EVENTS.add("key " + event.getAction() + " " + event.getKeyCode());
        return true;
    }
}
