/*
 * Turns hat axis values into DPAD key presses and releases sent through an InputDispatcher. An
 * axis value within 0.05 of -1 or +1 counts as a direction and anything else as centered. Keys are
 * sent only when the raw axis value differs from the one in the last call. The last hat values and
 * the four held flags are static, so all devices and callers share one state.
 */
package com.pelranor.tvconnector.sdk.gamepad;

import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.InputDispatcher;

public final class HatKeyDispatcher {
    
    static float lastHatX = 0.0f;
    static float lastHatY = 0.0f;
    
    // 1 means the direction is released, 0 means it is held down
    static int leftAction = 1;
    static int upAction = 1;
    static int downAction = 1;
    static int rightAction = 1;
    
    public static void dispatchHat(InputDispatcher dispatcher, float hatX, float hatY) {
        int xDirection = 0, yDirection = 0;
        
        // hatX near +1 gives 2 (right), near -1 gives 1 (left), otherwise 0; hatY likewise gives 2
        // for down and 1 for up.
        if (Math.abs(hatX - 1.0f) < 0.05f) {
        	xDirection = 2;
        }
        else if (Math.abs(hatX + 1.0f) < 0.05f) {
        	xDirection = 1;
        }
        
        if (Math.abs(hatY - 1.0f) < 0.05f) {
        	yDirection = 2;
        }
        else if (Math.abs(hatY + 1.0f) < 0.05f) {
        	yDirection = 1;
        }
        
        
        // Example: hatX going from 0 to -1 sends LEFT down and marks it held, and going back to 0,
        // or to 0.5, which counts as centered, sends LEFT up. The held flags stop a repeated
        // direction from sending a second down.
        if (lastHatX != hatX) {
        	switch (xDirection) {
        	case 0:
        		if (leftAction == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        			leftAction = 1;
        		}
        		if (rightAction == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        			rightAction = 1;
        		}
        		break;
        	case 1:
        		if (leftAction == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        			leftAction = 0;
        		}
        		break;
        	case 2:
        		if (rightAction == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        			rightAction = 0;
        		}
        		break;
        	}
        }

        if (lastHatY != hatY) {
        	switch (yDirection) {
        	case 0:
        		if (upAction == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
        			upAction = 1;
        		}
        		if (downAction == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        			downAction = 1;
        		}
        		break;
        	case 1:
        		if (upAction == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        			upAction = 0;
        		}
        		break;
        	case 2:
        		if (downAction == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        			downAction = 0;
        		}
        		break;
        	}
        }
        
        lastHatX = hatX;
        lastHatY = hatY;
        
    }
}
