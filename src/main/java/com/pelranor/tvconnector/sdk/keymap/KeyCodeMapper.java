package com.pelranor.tvconnector.sdk.keymap;

import android.util.SparseIntArray;
import android.view.KeyEvent;

public final class KeyCodeMapper {
    private static SparseIntArray keyMap = new SparseIntArray();

    private static int[] sourceKeys = new int[]{
            0x13b, 0x13a, 0x134, 0x133,
            0x131, 0x130, 0x138, 0x139,
            0x136, 0x137, 0x13d, 0x13e
    };

    private static int[] targetKeys = new int[]{
            KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_X,
            KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_R2,
            KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_THUMBL, KeyEvent.KEYCODE_BUTTON_THUMBR
    };

    // each source key code maps to the target key code at the same index
    static {
        for (int i = 0; i < sourceKeys.length; i++) {
            keyMap.put(sourceKeys[i], targetKeys[i]);
        }
    }

    public static int translateKeyCode(int keyCode) {
        // Key codes absent from the table come back as 0, because SparseIntArray.get returns 0 for
        // a missing key.
        return keyMap.get(keyCode);
    }
}
