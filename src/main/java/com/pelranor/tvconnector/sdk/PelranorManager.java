/*
 * Process-wide singleton that wires the SDK together, and init must be called first. init stores
 * the context, sets up the image loader and, on supported VMs, a hook on Dialog.show. It loads
 * device info, gamepads and gesture data, initialises the key dispatcher and touch injector,
 * creates the mouse controller and home handler, and then starts InitRunnable on a new thread.
 * Afterwards, dispatchKeyEvent, sendDpadMotion and dispatchTouchEvent forward input to
 * InputDispatcher. A touchLock set by a d-pad motion swallows touches until a touch marked as
 * ending, or resetTouchLock, clears it.
 */
package com.pelranor.tvconnector.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelranor.tvconnector.sdk.bean.GameInfo;
import com.pelranor.tvconnector.sdk.gamepad.GamepadManager;
import com.pelranor.tvconnector.sdk.hook.MemberHook;
import com.pelranor.tvconnector.sdk.hook.ReflectHook;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.http.util.EncodingUtils;

public class PelranorManager {
	static Logger LOG = Logger.getLogger(PelranorManager.class);
	private static int defaultWidth = 1920;
	private static int defaultHeight = 1080;
	private static int stateMode = 0;
	private static int stateFlags = 0;
	private static int pendingCount = 0;
	private static int touchTimeout = 8;
	/**
	 * Null until init, and the screen-size getters return 0 while it is.
	 */
	Context context = null;
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static PelranorManager INSTANCE = new PelranorManager();
	/**
	 * Static and null until init; a second init replaces the controller.
	 */
	static MouseController mouse = null;
	/**
	 * Kept so the Dialog.show hook is installed at most once per process, however often init runs.
	 */
	private static MemberHook dialogHook = null;
	HomeHandler handler;
	private InputDispatcher keyDispatcher;
	GestureRegistry sessionManager;
	private TouchInjector touchInjector;
	private android.view.View rootView = null;
	private boolean touchLock = false;
	GameInfo deviceInfo;

	private PelranorManager() {
	}

	/**
	 * Returns "<dataDir>/pelranor"; the directory is not created here.
	 */
	public static String getPelranorDir(Context context) {
		return context.getApplicationInfo().dataDir + "/pelranor";
	}

	/**
	 * Returns null if the file is missing or unreadable.
	 */
	public static String readFile(String path,String charsetName){
	    String res=null;
	    FileInputStream fin = null;
	    try {
	        fin = new FileInputStream(path);
	        // available() is used as the buffer size, and a single read fills it; an empty file
	        // yields an empty string.
	        int length = fin.available();
	        byte[] buffer = new byte[length];
	        fin.read(buffer);
	        res = EncodingUtils.getString(buffer, charsetName);
	    } catch (FileNotFoundException e) {
		} catch (Exception e) {
		} finally {
			try {
				// fin is still null when the open failed, and the resulting exception is swallowed
				// here.
				fin.close();
			} catch (Exception e) {
			}
		}
		return res;
	}

	public static PelranorManager getInstance() {
		return INSTANCE;
	}

	public static void pauseMouse() {
		LOG.debug("pauseMouse");
		if (mouse != null) {
			mouse.removeCursor();
		}
	}

	public static void release() {
	}

	public static MouseController getMouse() {
		return mouse;
	}

	public final KeyEvent dispatchKeyEvent(KeyEvent event, boolean isDialog) {
		if (this.keyDispatcher != null) {
			// The dispatcher's returned event is handed back, and it may differ from the input;
			// before init the event is returned unchanged.
			event = this.keyDispatcher.dispatchKeyEvent(event, isDialog);
		} else {
			LOG.debug("d-pad mPelranorEventDispatcher = null");
		}

		return event;
	}

	public final GameInfo getDeviceInfo() {
		return this.deviceInfo;
	}

	public final void init(Context context, InitCallback callback) {
		this.context = context;
		LOG.debug("init  start");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// On Dalvik or Lemur every dialog shown gets the SDK's pad filters (EnvInit.hook).
		if (dialogHook == null && VmDetector.isSupportedVm()) {
			dialogHook = ReflectHook.hookMethod(Dialog.class, "show", new DialogHook());
		}
		this.deviceInfo = GameInfo.load(context);
		LOG.debug(this.deviceInfo.toString());
		
		this.dataManager = GamepadManager.getInstance(context);
		this.dataManager.refreshDevices();
		this.dataManager.logDevices("");
		this.sessionManager = GestureRegistry.getInstance();
		// bind must come before any GesturePlayer is built, since its constructor reads the
		// registry through getSessionManager.
		this.sessionManager.bind(this);
		this.sessionManager.loadPointers();
		this.sessionManager.loadSprites();
		this.keyDispatcher = InputDispatcher.getInstance();
		this.keyDispatcher.init(this);
		this.touchInjector = TouchInjector.getInstance();
		this.touchInjector.init(this);
		LOG.debug("new mouse");
		mouse = new MouseController(this);
		mouse.updateVisible();
		// Handler() binds to the calling thread's Looper, so init must run on a thread that has
		// one; InitRunnable later posts to this handler.
		this.handler = new HomeHandler(this);
		// Started last, because InitRunnable reads handler, deviceInfo, dataManager and mouse,
		// which are all set above.
		new Thread(new InitRunnable(this, callback)).start();
	}

	public final boolean sendDpadMotion(int deviceId, int motion, float x, float y, float z, float rz, float hatX, float hatY) {
		// Set even when the dispatcher is missing, so touches are swallowed from here until
		// dispatchTouchEvent gets touchEnd or resetTouchLock runs.
		this.touchLock = true;
		boolean ok = false;
		if (this.keyDispatcher != null) {
			// The dispatcher takes z and rz before x and y, which differs from this method's own
			// parameter order.
			ok = InputDispatcher.getInstance().dispatchGenericMotion(motion, deviceId, z, rz, x, y, hatX, hatY);
		} else {
			LOG.debug("test d-pad");
		}
		return ok;
	}

	public final boolean dispatchTouchEvent(MotionEvent event, boolean touchEnd) {
		boolean ok = false;
		// Example: after sendDpadMotion, a touch with touchEnd false returns true and is never
		// sent; one with touchEnd true clears the lock and is dispatched.
		if (touchEnd) {
			this.touchLock = false;
		} else if (this.touchLock) {
			return true;
		}

		if (this.keyDispatcher!= null) {
			ok = InputDispatcher.getInstance().dispatchMotionEvent(event);
		} else {
			LOG.debug("test d-pad");
		}

		return ok;
	}

	GamepadManager dataManager;



	public final GamepadManager getStorage() {
		return this.dataManager;
	}

	public final GestureRegistry getSessionManager() {
		return this.sessionManager;
	}

	public final void resetTouchLock() {
		this.touchLock = false;
	}
	
	public final Context getContext(){
		return this.context;
	}

	public final int getScreenWidth() {
		if (this.context == null) {
			return 0;
		}

		// Reads the default display's current metrics on each call; nothing is cached.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public final int getScreenHeight() {
		if (this.context == null) {
			return 0;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
	
}
