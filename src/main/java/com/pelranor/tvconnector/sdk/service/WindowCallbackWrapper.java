package com.pelranor.tvconnector.sdk.service;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.pelranor.tvconnector.sdk.PelranorActivity;

/**
 * Lets PelranorActivity filter key and generic motion input, and passes every other callback through
 * unchanged.
 */
final class WindowCallbackWrapper implements Window.Callback {
    private Window.Callback wrapped;

    public WindowCallbackWrapper(Window.Callback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // A true result means the event was consumed and the wrapped callback never sees it.
        if (PelranorActivity.dispatchTouchEvent(event, false)) {
            return true;
        }

        return wrapped != null ? wrapped.dispatchGenericMotionEvent(event) : false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The filter may return a replacement event. A null result means the event was consumed.
        event = PelranorActivity.dispatchKeyEvent(event, false);

        if (event == null) {
            return true;
        }

        return (wrapped != null ? wrapped.dispatchKeyEvent(event) : false);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrapped != null ? wrapped.dispatchKeyShortcutEvent(event) : false;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrapped != null ? wrapped.dispatchPopulateAccessibilityEvent(event) : false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return wrapped != null ? wrapped.dispatchTouchEvent(event) : false;
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return wrapped != null ? wrapped.dispatchTrackballEvent(event) : false;
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        if (wrapped != null) {
            wrapped.onActionModeFinished(mode);
        }
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        if (wrapped != null) {
            wrapped.onActionModeStarted(mode);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        if (wrapped != null) {
            wrapped.onAttachedToWindow();
        }
    }

    @Override
    public final void onContentChanged() {
        if (wrapped != null) {
            wrapped.onContentChanged();
        }
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (wrapped != null) {
            return wrapped.onCreatePanelMenu(featureId, menu);
        } else {
            return false;
        }
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        if (wrapped != null) {
            return wrapped.onCreatePanelView(featureId);
        } else {
            return null;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (wrapped != null) {
            wrapped.onDetachedFromWindow();
        }

    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (wrapped != null) {
            return wrapped.onMenuItemSelected(featureId, item);
        } else {
            return false;
        }
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        if (wrapped != null) {
            return wrapped.onMenuOpened(featureId, menu);
        } else {
            return false;
        }
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        if (wrapped != null) {
            wrapped.onPanelClosed(featureId, menu);
        }

    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (wrapped != null) {
            return wrapped.onPreparePanel(featureId, view, menu);
        } else {
            return false;
        }
    }

    @Override
    public final boolean onSearchRequested() {
        if (wrapped != null) {
            return wrapped.onSearchRequested();
        } else {
            return false;
        }
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (wrapped != null) {
            wrapped.onWindowAttributesChanged(params);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (wrapped != null) {
            wrapped.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        if (wrapped != null) {
            return wrapped.onWindowStartingActionMode(callback);
        } else {
            return null;
        }
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return wrapped != null ? wrapped.onSearchRequested(searchEvent) : false;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrapped != null ? wrapped.onWindowStartingActionMode(callback, type) : null;
    }
}
