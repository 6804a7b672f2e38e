/*
 * Drives an overlay cursor from stick input or pixel deltas and turns presses into touch events at
 * the cursor position. On its first movement a worker thread starts running run, which every 50 ms
 * adds stick input to cursorX and cursorY and posts a move to CursorHandler. The handler clamps
 * the position, lays out the view and forwards a touch move. After about 5 s without activity the
 * loop ends and the cursor is hidden; the next movement starts a new thread. CursorHandler and
 * CursorReloader read and write the package-private fields directly.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelranor.tvconnector.sdk.bean.GameInfo;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.io.File;

public class MouseController implements Runnable {
	static Logger LOG = Logger.getLogger(MouseController.class);
	/**
	 * True while cursorView is added to the window manager.
	 */
	boolean attached;
	Context context;
	ImageView cursorView;
	String cursorPath;
	String hoverPath;
	Bitmap normalBitmap;
	Bitmap hoverBitmap;
	PelranorManager host;
	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager = null;
	GameInfo settings;
	private DisplayImageOptions imageOptions;
	/**
	 * Mirrors keyMapper.anyMouseSupported() as of the last updateVisible call.
	 */
	boolean visible = false;
	int cursorX = 0;
	int cursorY = 0;
	/**
	 * Latest stick reading; run reads it every tick.
	 */
	private float inputX = 0f;
	private float inputY = 0f;
	/**
	 * The reading from the previous tick, used to detect a stick returning toward center.
	 */
	private float lastInputX = 0f;
	private float lastInputY = 0f;
	int screenWidth = 0;
	int screenHeight = 0;
	private boolean running = true;
	private boolean threadActive = false;
	private Handler handler = null;
	private Thread  thread = null;
	/**
	 * Ticks since the last activity; accepted stick input, moveBy, mouseDown and mouseUp reset it.
	 */
	private int idleCount = 0;
	private boolean mouseDown = false;
	private com.pelranor.tvconnector.sdk.gamepad.GamepadManager keyMapper;
	

	public MouseController(PelranorManager unit) {
			this.attached = false;
			this.host = unit;
			// The application context keeps the overlay independent of any activity.
			context = unit.getContext().getApplicationContext();
			keyMapper = unit.getStorage();
			settings = unit.getDeviceInfo();
			DisplayImageOptions.Builder cacheBuilder = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(true);
			DisplayImageOptions.Builder configBuilder = cacheBuilder.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888);
			imageOptions = configBuilder.build();
			// The same paths CursorReloader downloads to, under the app's data directory.
			cursorPath = String.format("%s/pelranor/cursor1.img", this.context.getApplicationInfo().dataDir);
			hoverPath = String.format("%s/pelranor/cursor2.img", this.context.getApplicationInfo().dataDir);
			
			// Runs before the layout setup because the initial size is read from normalBitmap.
			loadCursorImages();
			ViewHelper.initScreenSize(this.context);
			this.screenWidth = ViewHelper.getScreenWidth();
			this.screenHeight = ViewHelper.getScreenHeight();
			if (this.layoutParams == null) {
				this.layoutParams = new WindowManager.LayoutParams();
				this.layoutParams.height = this.normalBitmap.getHeight();
				this.layoutParams.width = this.normalBitmap.getWidth();
				// TOP|LEFT makes x and y offsets from the top-left corner; the flags keep the
				// overlay from taking touches or focus, and it starts at screen center.
				this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				this.layoutParams.flags =  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				this.layoutParams.format = PixelFormat.RGBA_8888;
				this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				this.layoutParams.x = screenWidth / 2;
			    this.layoutParams.y = screenHeight / 2;
			    
			}
			windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			// The handler binds to the constructing thread's looper, so all cursor view work runs
			// there.
			handler = new CursorHandler(this);
	}
	
	final void loadCursorImages()
	{
		// Bundled assets are used unless both files exist and are non-empty, so the two images
		// always come from the same source; old bitmaps are recycled first.
		File cursor1 = new File(cursorPath);
		File cursor2 = new File(hoverPath);
		if (normalBitmap != null) {
			normalBitmap.recycle();
			normalBitmap = null;
		}
		if (hoverBitmap != null) {
			hoverBitmap.recycle();
			hoverBitmap = null;
		}
		if (!cursor1.exists() || !cursor2.exists() || cursor1.length() == 0 || cursor2.length() == 0 ) {
			normalBitmap = ImageLoader.getInstance().loadImageSync("assets://tvuoosdk/res/mouse1.png");
			hoverBitmap = ImageLoader.getInstance().loadImageSync("assets://tvuoosdk/res/mouse2.png");
		}else {
			normalBitmap = ImageLoader.getInstance().loadImageSync("file://" + cursorPath);
			hoverBitmap = ImageLoader.getInstance().loadImageSync("file://" + hoverPath);
			
		}
	}
	
	private void startThread()
	{
		this.running = true;
		// Set before the thread runs, so a second call that comes first starts no second worker.
		this.threadActive = true;
		thread = new Thread(this);
		thread.start();
		// Showing on start makes the cursor appear with the first movement after an idle hide.
		handler.sendEmptyMessage(CursorHandler.MSG_SHOW);
	}

	public final void updateVisible() {
		if (keyMapper.anyMouseSupported()) {
			visible = true;
		} else {
			visible = false;
		}
	}

	public final void reloadCursor(boolean force) {
		File cursor1 = new File(cursorPath);
		File cursor2 = new File(hoverPath);
		// A forced reload, or either file missing or empty, downloads on a new thread; otherwise
		// the files are decoded here and the view is refreshed.
		if (force || !cursor1.exists() || !cursor2.exists() || cursor1.length() == 0 || cursor2.length() == 0 ) {
			new Thread( new CursorReloader(this)).start();
		} else {
			loadCursorImages();
			refreshCursorImage();
		}

	}

	public final boolean gamepadMove(float varX, float varY) {
		// Accepted when either axis is past 0.05 and at least one axis has not shrunk since the
		// last tick: last (0.8,0.3) and new (0.5,0.1) is rejected as a release. Rejected input is
		// still stored so the loop stops moving, but idleCount is not reset.
		if  (( Math.abs(varX) > 0.05F || Math.abs(varY) > 0.05F) && (Math.abs(varX) >= Math.abs(lastInputX) || Math.abs(varY) >= Math.abs(lastInputY)) ) {
			if (!threadActive) {
				this.startThread();
			}
			inputX = varX;
			inputY = varY;
			idleCount = 0;
			return true;
		}
		LOG.error("gamepadMove invalid data");
		inputX = varX;
		inputY = varY;
		return false;
	}
	
	public final void moveBy(float varX, float varY) {
		if (!threadActive) {
			this.startThread();
		}
		// Deltas are truncated to whole pixels; clamping happens later in the handler.
		cursorX += (int)varX;
		cursorY += (int)varY;
		idleCount = 0;
		handler.sendEmptyMessage(CursorHandler.MSG_MOVE);
	}


	public final int getCursorX() {
		return this.cursorX;
	}

	public final int getCursorY() {
		return this.cursorY;
	}

	public final void refreshCursorImage() {
		// Without a view nothing is queued; MSG_SHOW sets the images once it creates one.
		if (this.cursorView != null) {
			if (mouseDown) {
				Message msg1 = Message.obtain(this.handler, CursorHandler.MSG_SET_CURSOR_HOVER);
				this.handler.sendMessage(msg1);
			} else {
				Message msg2 = Message.obtain(this.handler, CursorHandler.MSG_SET_CURSOR_NORMAL);
				this.handler.sendMessage(msg2);
			}
		}
	}
	
	public final void mouseDown() {
		// Ignores repeat presses, sends one touch down at the current position and switches to the
		// hover image.
		if (!mouseDown) {
			idleCount = 0;
			mouseDown = true;
			LOG.error("mouse down,x=" + this.cursorX + ",y=" + this.cursorY);
			TouchInjector.getInstance().sendTouch("rocket_right", MotionEvent.ACTION_DOWN, cursorX, cursorY);
			Message msg1 = Message.obtain(this.handler, CursorHandler.MSG_SET_CURSOR_HOVER);
			this.handler.sendMessage(msg1);
		}

	}

	public final void mouseMove() {
		// Called by the handler after each move, so a held press drags along the cursor path.
		if (mouseDown) {
			LOG.error("mouse move,x=" + this.cursorX + ",y=" + this.cursorY);
			TouchInjector.getInstance().sendTouch("rocket_right", MotionEvent.ACTION_MOVE, cursorX, cursorY);
		}
	}

	public final void mouseUp() {
		if (mouseDown) {
			idleCount = 0;
			mouseDown = false;
			LOG.error("mouse up,x=" + this.cursorX + ",y=" + this.cursorY);
			TouchInjector.getInstance().sendTouch("rocket_right", MotionEvent.ACTION_UP, cursorX, cursorY);
			Message msg1 = Message.obtain(this.handler, CursorHandler.MSG_SET_CURSOR_NORMAL);
			this.handler.sendMessage(msg1);
		}
	}

	public final void removeCursor() {
		if (windowManager != null && cursorView != null) {
			try {
				windowManager.removeView(cursorView);
				// Clearing the view makes the next MSG_SHOW build and attach a fresh one; on
				// failure the fields stay as they were.
				cursorView = null;
				attached = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	@Override
	public void run() {
		threadActive = true;
		while (this.running) {
			if (  ( Math.abs(inputX) > 0.05F || Math.abs(inputY) > 0.05F ) && (Math.abs(inputX) >= Math.abs(lastInputX) || Math.abs(inputY) >= Math.abs(lastInputY)) ) {
				// Full deflection moves 25 px per tick; input 0.6 gives 15 px every 50 ms.
				int varX = (int) (inputX * 25f);
				int varY = (int) (inputY * 25f);
				cursorX += varX;
				cursorY += varY;
				handler.sendEmptyMessage(CursorHandler.MSG_MOVE);
			}
			// Recorded every tick, moving or not, so the shrink check compares with the previous
			// tick.
			lastInputX = inputX;
			lastInputY = inputY;
			
			try {
				Thread.sleep(50);
			} catch (Exception ign) {
			}
			idleCount++;
			// 100 ticks of 50 ms is about 5 s without activity.
			if (idleCount >= 100) {
				this.running = false;
				handler.sendEmptyMessage(CursorHandler.MSG_HIDE);
			}
		}
		// Cleared only after the loop exits, so the next movement starts a new thread.
		threadActive = false;
	}

}
