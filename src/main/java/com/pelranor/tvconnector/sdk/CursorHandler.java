/*
 * Applies cursor changes to the overlay view on the looper of the thread that built this handler.
 * Messages carry no payload: every branch reads and writes the fields of the MouseController held
 * weakly, so the controller sets position, bitmaps or layout first and then posts a code. A move
 * clamps the position, relayouts the view and forwards a touch move. Show attaches the view on
 * first use, while hide and the two image codes only change the existing view.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.lang.ref.WeakReference;

final class CursorHandler extends Handler {
	final static int MSG_SHOW = 3;
	final static int MSG_HIDE = 4;
	final static int MSG_SET_CURSOR_HOVER = 5;
	final static int MSG_SET_CURSOR_NORMAL = 6;
	final static int MSG_MOVE = 1;
	/**
	 * Held weakly, so messages still queued do not keep the controller reachable.
	 */
	private WeakReference ownerRef;
	
	public CursorHandler(MouseController unit) {
		this.ownerRef = new WeakReference(unit);
	}

	@Override
	public final void handleMessage(Message msg) {
		MouseController controller = (MouseController) ownerRef.get();
		if (msg.what == MSG_MOVE) {
			int x = controller.cursorX;
			int y = controller.cursorY;
			if (controller.cursorView != null) {
				Logger.probeEnabledAgain();
				// The cursor stops at 0 on the left and top edges, and may pass the right and
				// bottom edges by at most half its size; with screenWidth 1920 and view width 40,
				// x 1950 becomes 1900.
				if (x < 0) {
					x = 0;
				}
				if (y < 0) {
					y = 0;
				}
				if ( x > controller.screenWidth - controller.cursorView.getWidth() / 2) {
					x = controller.screenWidth - controller.cursorView.getWidth() / 2;
				}
				if ( y > controller.screenHeight - controller.cursorView.getHeight() / 2) {
					y = controller.screenHeight - controller.cursorView.getHeight() / 2;
				}
				// Writing back the clamped value means the worker thread's next step starts from
				// the visible position, not from an off-screen sum.
				controller.cursorX = x;
				controller.cursorY = y;
				controller.layoutParams.x = x;
				controller.layoutParams.y = y;
								// A failed relayout is ignored; the clamped position stays stored
								// and mouseMove still runs.
								try {
									WindowManager manager = (WindowManager) controller.host.getContext().getSystemService(Context.WINDOW_SERVICE);
									
									manager.updateViewLayout(controller.cursorView, controller.layoutParams);
								} catch (Exception ign) {
								}
			}
			// Runs even when there is no cursor view; mouseMove injects only while the button is
			// held.
			controller.mouseMove();
		}
		else if (msg.what == MSG_SHOW) {
			MouseController.LOG.error("mouse show " + String.valueOf(controller.cursorView));
			try {
				if (controller.cursorView == null) {
					if (controller.windowManager != null) {
						MouseController.LOG.error("mouse " + controller.visible + " " + controller.cursorView + " |add " + controller.attached);
						if (controller.cursorView == null) {
							controller.cursorView = new ImageView(controller.context);
						}

						try {
							// Removing a view still marked attached before adding it keeps the
							// same view from being added twice.
							if (controller.attached) {
								controller.windowManager.removeView(controller.cursorView);
								controller.attached = false;
							}
							MouseController.LOG.error("mParams.height = " + controller.layoutParams.height + " mParams.width = " + controller.layoutParams.width);
							controller.windowManager.addView(controller.cursorView, controller.layoutParams);
							controller.attached = true;
						} catch (Exception e) {
							Logger.probeEnabled();
							e.printStackTrace();
						}
						// The view is non-null by now, so reloadCursor's refresh queues a
						// set-image message that this handler runs afterwards.
						controller.reloadCursor(false);
					}
				}
				// Also reached when a view already exists, so a repeated show only makes it
				// visible again.
				controller.cursorView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (msg.what == MSG_HIDE) {
			try {
				MouseController.LOG.error("mouse hide");
				// Hide keeps the view attached; the next show just flips visibility back.
				controller.cursorView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (msg.what == MSG_SET_CURSOR_HOVER) {
			if (controller.hoverBitmap != null) {
				try {
					MouseController.LOG.error("MSG_SET_CURSOR");
					controller.cursorView.setImageBitmap(controller.hoverBitmap);
					// The new size goes into layoutParams only and takes effect at the next move's
					// updateViewLayout.
					controller.layoutParams.width = controller.hoverBitmap.getWidth();
					controller.layoutParams.height = controller.hoverBitmap.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (msg.what == MSG_SET_CURSOR_NORMAL) {
			if (controller.normalBitmap != null) {
				try {
					MouseController.LOG.error("MSG_SET_CURSOR");
					controller.cursorView.setImageBitmap(controller.normalBitmap);
					// Same deferred size change as the hover case, using the normal image's
					// dimensions.
					controller.layoutParams.width = controller.normalBitmap.getWidth();
					controller.layoutParams.height = controller.normalBitmap.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
