/*
 * Installed between a dialog's window and its original callback. Returning true from a dispatch
 * method tells the window the event is handled, so when a filter claims an event the delegate
 * never sees it. Touch, trackball and shortcut events skip the filters.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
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

/**
 * Wraps a dialog's original Window.Callback. Key and generic motion events pass through the
 * PelranorActivity filters first. Everything else is forwarded unchanged. With no delegate, methods
 * return false or null.
 */
final class WindowCallbackWrapper implements Window.Callback {

  /**
   * May be null, which every method checks before forwarding.
   */
  private Window.Callback delegate;
  /**
   * Used only to name the dialog class in the key log.
   */
  private Dialog dialog;
  
  public WindowCallbackWrapper(Dialog dialog, Window.Callback callback) {
    this.delegate = callback;
    this.dialog = dialog;
  }
  
  @Override
  public final boolean dispatchGenericMotionEvent(MotionEvent event) {
    // When the filter claims the event, the delegate is skipped.
    if (PelranorActivity.dispatchTouchEvent(event, true)) {
      return true;
    }
    if (this.delegate != null) {
      return this.delegate.dispatchGenericMotionEvent(event);
    }
    return false;
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // Every key event is logged at error level with the dialog's class name.
    EnvInit.log.error("root dialog " + this.dialog.getClass().getName() + " " + event.toString());
    // The filter may return a different event; that one, not the original, goes to the delegate,
    // and null means consumed.
    KeyEvent filtered = PelranorActivity.dispatchKeyEvent(event, true);
    if (filtered == null) {
      return true;
    }
    if (this.delegate != null) {
      return this.delegate.dispatchKeyEvent(filtered);
    }
    return false;
  }

  @Override
  public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
    if (this.delegate != null) {
      return this.delegate.dispatchKeyShortcutEvent(event);
    }
    return false;
  }

  @Override
  public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    if (this.delegate != null) {
      return this.delegate.dispatchPopulateAccessibilityEvent(event);
    }
    return false;
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent event) {
    // Unlike generic motion, touch events reach the delegate unfiltered.
    if (this.delegate != null) {
      return this.delegate.dispatchTouchEvent(event);
    }
    return false;
  }

  @Override
  public final boolean dispatchTrackballEvent(MotionEvent event) {
    if (this.delegate != null) {
      return this.delegate.dispatchTrackballEvent(event);
    }
    return false;
  }

  @Override
  public final void onActionModeFinished(ActionMode mode) {
    if (this.delegate != null) {
      this.delegate.onActionModeFinished(mode);
    }
  }

  @Override
  public final void onActionModeStarted(ActionMode mode) {
    if (this.delegate != null) {
      this.delegate.onActionModeStarted(mode);
    }
  }

  @Override
  public final void onAttachedToWindow() {
    if (this.delegate != null) {
      this.delegate.onAttachedToWindow();
    }
  }

  @Override
  public final void onContentChanged() {
    if (this.delegate != null) {
      this.delegate.onContentChanged();
    }
  }

  @Override
  public final boolean onCreatePanelMenu(int feature, Menu menu) {
    // Without a delegate, false means no panel menu is shown.
    if (this.delegate != null) {
      return this.delegate.onCreatePanelMenu(feature, menu);
    }
    return false;
  }

  @Override
  public final View onCreatePanelView(int feature) {
    // Null leaves the panel with its default view.
    if (this.delegate != null) {
      return this.delegate.onCreatePanelView(feature);
    }
    return null;
  }

  @Override
  public final void onDetachedFromWindow() {
    if (this.delegate != null) {
      this.delegate.onDetachedFromWindow();
    }
  }

  @Override
  public final boolean onMenuItemSelected(int featureId, MenuItem item) {
    if (this.delegate != null) {
      return this.delegate.onMenuItemSelected(featureId, item);
    }
    return false;
  }

  @Override
  public final boolean onMenuOpened(int featureId, Menu menu) {
    if (this.delegate != null) {
      return this.delegate.onMenuOpened(featureId, menu);
    }
    return false;
  }

  @Override
  public final void onPanelClosed(int featureId, Menu menu) {
    if (this.delegate != null) {
      this.delegate.onPanelClosed(featureId, menu);
    }
  }

  @Override
  public final boolean onPreparePanel(int featureId, View view, Menu menu) {
    // Without a delegate, false keeps the panel from showing.
    if (this.delegate != null) {
      return this.delegate.onPreparePanel(featureId, view, menu);
    }
    return false;
  }

  @Override
  public final boolean onSearchRequested() {
    // False means no search is started.
    if (this.delegate != null) {
      return this.delegate.onSearchRequested();
    }
    return false;
  }

  @Override
  public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
    if (this.delegate != null) {
      this.delegate.onWindowAttributesChanged(attrs);
    }
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    if (this.delegate != null) {
      this.delegate.onWindowFocusChanged(hasFocus);
    }
  }

  @Override
  public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
    // Null leaves the action mode to the system's default handling.
    if (this.delegate != null) {
      return this.delegate.onWindowStartingActionMode(callback);
    }
    return null;
  }

  @Override
  public final boolean onSearchRequested(SearchEvent searchEvent) {
    // The SearchEvent overload follows the same rule as the plain one.
    if (this.delegate != null) {
      return this.delegate.onSearchRequested(searchEvent);
    }
    return false;
  }

  @Override
  public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
    // The typed overload, forwarded like the one above.
    if (this.delegate != null) {
      return this.delegate.onWindowStartingActionMode(callback, type);
    }
    return null;
  }
}
