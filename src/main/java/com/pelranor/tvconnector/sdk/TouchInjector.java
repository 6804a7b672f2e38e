/*
 * Lazily created singleton that injects input into the app. TouchPointerManager builds each touch
 * from a tag, action and coordinates, and a static single-thread executor queues it and sends it
 * in order through a shared Instrumentation. Keys go to an InputHandler on the "eventthread"
 * HandlerThread that init starts, so init must run before sendKey. pauseInput sets paused for
 * about 3 s, which drops keys but not touches.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TouchInjector {
	static Logger LOG = Logger.getLogger(TouchInjector.class);

	Instrumentation instrumentation;
	private static TouchInjector instance;
	private PelranorManager manager;
	private HandlerThread eventThread;
	private HandlerThread inputThread;
	private Handler eventHandler;
	private Handler keyHandler;
	static Instrumentation sharedInstrumentation = new Instrumentation();
	private static final ExecutorService touchThread = Executors.newSingleThreadExecutor();
	boolean paused;
	private TouchPointerManager eventFactory;

	private TouchInjector() {
		this.instrumentation = null;
		this.eventThread = null;
		this.inputThread = null;
		this.eventHandler = null;
		this.keyHandler = null;
		this.paused = false;
		this.eventFactory = new TouchPointerManager();
	}

	public static TouchInjector getInstance() {
		if (instance == null) {
			instance = new TouchInjector();
		}

		return instance;
	}
	/*
	 * 提供一个线程去反注入event
	 */
	private static void postTouchEvent(MotionEvent sendEvent) {
		if (sendEvent != null) {
			LOG.debug("sendTouchEvent " + sendEvent.toString());
		} else {
			LOG.debug("sendTouchEvent null");
		}

		if (sendEvent != null) {
			// One thread injects the touch events in turn, so they arrive in the order they were
			// built. These events bypass paused.
			touchThread.execute(new PointerSyncRunnable(sendEvent));
		}
	}
	/*
	 * 反注入Keyevent
	 */
	public final void sendKey(int action, int keycode) {
		// Down and event times are both now; repeat count, meta state and device id are 0.
		KeyEvent key = new KeyEvent(SystemClock.uptimeMillis(),
				SystemClock.uptimeMillis(), action, keycode, 0, 0, 0, 64);
		try {
			// what 2 selects InputHandler's key branch; before init eventHandler is null and the
			// exception is caught and printed here.
			Message msg = this.eventHandler.obtainMessage(2, key);
			this.eventHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 初始化注入线程
	 */
	public final void init(PelranorManager manager) {
		this.manager = manager;
		// This instance serves keys through InputHandler, while touches use the static
		// sharedInstrumentation.
		this.instrumentation = new Instrumentation();
		this.eventThread = new HandlerThread("eventthread");
		this.eventThread.start();
		// getLooper waits until the new thread's looper exists, so the handler is bound to that
		// thread.
		Looper looper = this.eventThread.getLooper();
		this.eventHandler = new InputHandler(this, looper);
	}
	/*
	 * 将某个坐标点的touch反注入决定加入哪个点
	 */
	public final void sendTouch(String gesture, int motion, int x, int y) {
		PointerCoords point = new PointerCoords();
		point.x = x;
		point.y = y;
		this.dispatchTouch(gesture, motion, point);
	}

	/**
	 * Synchronized like sendTouchChecked, so events are built on the shared eventFactory one at a
	 * time.
	 */
	public final synchronized void dispatchTouch(String gesture, int motion,
			PointerCoords point) {
			if (point != null) {
				// Passes false where sendTouchChecked passes true; a null result is skipped
				// without any report.
				MotionEvent event = this.eventFactory.buildPointerEvent(false,
						gesture, motion, point);
				postTouchEvent(event);
			}
	}

	public final void pauseInput() {
		// Each call starts its own resume thread, and the first to finish clears paused. Example:
		// calls at 0 s and 2 s end the pause at 3 s, not at 5 s.
		this.paused = true;
		new Thread(new ResumeRunnable(this)).start();
	}

	public final synchronized boolean sendTouchChecked(String gesture,
			int motion, int x, int y) {
		boolean ok = true;
		PointerCoords point = new PointerCoords();
		point.x = x;
		point.y = y;
		MotionEvent event = this.eventFactory.buildPointerEvent(true, gesture,
				motion, point);
		// A null event is reported as false; GestureThread then ends playback.
		if (event == null) {
			ok = false;
		} else {
			postTouchEvent(event);
		}

		return ok;
	}
}
