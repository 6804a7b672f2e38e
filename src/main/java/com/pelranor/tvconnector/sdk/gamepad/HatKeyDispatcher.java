package com.pelranor.tvconnector.sdk.gamepad;

import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.InputDispatcher;

/**
 * Turns hat-axis motion into D-pad key presses and releases; all state is static, so every gamepad
 * shares one set of held directions.
 */
public final class HatKeyDispatcher {
    
    static float lastHatX = 0.0f;
    static float lastHatY = 0.0f;
    
    // 1 means the direction is released, 0 means it is held down
    static int leftPressed = 1;
    static int upPressed = 1;
    static int downPressed = 1;
    static int rightPressed = 1;
    
    public static void dispatchHat(InputDispatcher dispatcher, float hatX, float hatY) {
        int fromValx = 0, fromValy = 0;
        
        // Values within 0.05 of +1 count as right (2), within 0.05 of -1 as left (1); anything
        // else counts as centred (0).
        if (Math.abs(hatX - 1.0f) < 0.05f) {
        	fromValx = 2;
        }
        else if (Math.abs(hatX + 1.0f) < 0.05f) {
        	fromValx = 1;
        }
        
        if (Math.abs(hatY - 1.0f) < 0.05f) {
        	fromValy = 2;
        }
        else if (Math.abs(hatY + 1.0f) < 0.05f) {
        	fromValy = 1;
        }
        
        
        // Keys are injected only when the raw X value changed, so a repeated identical sample
        // sends nothing.
        if (lastHatX != hatX) {
        	switch (fromValx) {
        	case 0:
        		// Centring releases whichever horizontal direction is held; going straight from
        		// left to right presses right without first releasing left.
        		if (leftPressed == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        			leftPressed = 1;
        		}
        		if (rightPressed == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        			rightPressed = 1;
        		}
        		break;
        	case 1:
        		if (leftPressed == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        			leftPressed = 0;
        		}
        		break;
        	case 2:
        		if (rightPressed == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        			rightPressed = 0;
        		}
        		break;
        	}
        }

        // Same rule for Y: +1 maps to down and -1 maps to up.
        if (lastHatY != hatY) {
        	switch (fromValy) {
        	case 0:
        		if (upPressed == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
        			upPressed = 1;
        		}
        		if (downPressed == 0) {
        			dispatcher.injectKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        			downPressed = 1;
        		}
        		break;
        	case 1:
        		if (upPressed == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        			upPressed = 0;
        		}
        		break;
        	case 2:
        		if (downPressed == 1) {
        			dispatcher.injectKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        			downPressed = 0;
        		}
        		break;
        	}
        }
        
        // Raw floats are remembered, not the 0/1/2 state, so small jitter inside the 0.05 band
        // still re-enters the switch but injects nothing new.
        lastHatX = hatX;
        lastHatY = hatY;
        
    }
}
