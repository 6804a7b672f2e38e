/*
 * Routes gamepad input from the TV connector into the game. Key events are first filtered by scan
 * code, then remapped through the pad's key map, and then either consumed (scan dialog, mouse
 * button, gesture playback, injected touch) or returned for normal handling. Motion events go
 * through dispatchGenericMotion, which updates the pad's axis state and turns hat and left-stick
 * moves into injected touches on the profile's rocker, or right-stick moves into mouse moves. It
 * is a lazily built singleton, and init must run before either dispatch method because the pad
 * manager, gesture registry and profile stay null until then.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.bean.GameInfo;
import com.pelranor.tvconnector.sdk.bean.Rockers;
import com.pelranor.tvconnector.sdk.gamepad.GamepadDevice;
import com.pelranor.tvconnector.sdk.gamepad.GamepadManager;
import com.pelranor.tvconnector.sdk.gamepad.HatKeyDispatcher;
import com.pelranor.tvconnector.sdk.keymap.KeyCodeMapper;
import com.pelranor.tvconnector.sdk.service.PelranorScanService;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InputDispatcher {

    static Logger log = Logger.getLogger(InputDispatcher.class);
    private static InputDispatcher instance = null;
    /**
     * Reflective handle to KeyEvent's private mKeyCode, looked up on the first in-place remap and
     * reused afterwards.
     */
    private static Field keyCodeField;
    /**
     * Scan code to whether its key is held (Integer keys, Boolean values by autoboxing); it lets
     * dispatchKeyEvent drop repeated presses and releases with no matching press.
     */
    Map scanCodeStates = new HashMap();
    private Context context;
    private GameInfo profile;
    private PelranorManager manager;
    private GestureRegistry gestures;
    private GamepadManager gamepads;

    private InputDispatcher() {
    }

    /**
     * Builds the single instance on the first call, without any locking.
     */
    public static InputDispatcher getInstance() {
        if (instance == null) {
            instance = new InputDispatcher();
        }
        return instance;
    }

    /**
     * D-pad keys skip the scan-code filter and the device lookup, so they are never remapped.
     */
    private static boolean isDpadKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return (KeyEvent.KEYCODE_DPAD_UP == keyCode) || (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) || (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) || (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) || (KeyEvent.KEYCODE_DPAD_CENTER == keyCode);
    }

    /**
     * Returns the event to pass on, which is the remapped original, an unchanged one or a copy
     * with a new key code; it returns null when the key is consumed or dropped. Within a dialog,
     * keys other than R1 pass through after remapping.
     */
    public final KeyEvent dispatchKeyEvent(KeyEvent event, boolean isDialog) {
        KeyEvent result = null;

        if (!InputDispatcher.isDpadKey(event)) {


            // Example: a second ACTION_DOWN for a scan code already stored as true is a key repeat
            // and is dropped, and so is an ACTION_UP for a scan code never marked down.
            Map scanCodeStatus = this.scanCodeStates;
            int scanCode = event.getScanCode();
            Boolean down = (Boolean) scanCodeStatus.get(scanCode);
            boolean wasDown;
            if (down == null)
                wasDown = false;
            else
                wasDown = down.booleanValue();
            if (wasDown && event.getAction() == KeyEvent.ACTION_DOWN
                    || !wasDown && event.getAction() == KeyEvent.ACTION_UP) {
                result = null;
                return result;
            }
            scanCodeStatus = this.scanCodeStates;
            boolean isDown;
            // Any action other than ACTION_UP, such as ACTION_MULTIPLE, is recorded as held.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                isDown = true;
            } else {
                isDown = false;
            }
            scanCodeStatus.put(event.getScanCode(), isDown);
        }

        GamepadDevice device;

        // Only non-d-pad keys are matched to a listed pad by device id; a d-pad key gets a null
        // device.
        if (!InputDispatcher.isDpadKey(event)) {
            device = this.gamepads.findDevice(event.getDeviceId());
        } else {
            device = null;
        }
        if (device != null) {
            log.info("" + device.toString());
        } else {
            log.info(" gamepad null");
        }
        int scanCode;
        int newScanCode;
        // The scan code goes through the pad's mapKey and then through KeyCodeMapper. A result of
        // 0 means no translation, so the event keeps its code; any other value overwrites the
        // incoming event's key code in place.
        if (device != null) {
            scanCode = event.getScanCode();
            log.info("scanCode = " + scanCode);
            newScanCode = device.mapKey(scanCode);
            log.info("newScanCode = " + newScanCode);
            int keyCode = KeyCodeMapper.translateKeyCode(newScanCode);
            if(keyCode!=0) {
                // KeyEvent has no public setter for the key code
                if (keyCodeField == null) {
                    try {
                        keyCodeField = KeyEvent.class
                                .getDeclaredField("mKeyCode");
                        keyCodeField.setAccessible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    keyCodeField.set(event, keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int keyCode;
        // The key code is read after the remap, so every branch below sees the translated code.
        keyCode = event.getKeyCode();
        log.info("onkey:code = " + keyCode);
        log.info("isDialog = " + isDialog);
        // Back or BUTTON_SELECT outside a dialog opens the scan dialog on press, unless the scan
        // activity is already shown. Its release falls through and returns null.
        if (!isDialog && (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BACK)) {
            if (PelranorScanService.isScanActivityShown()) {
                result = event;
                return result;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                PelranorScanService.showScanDialog();
                result = null;
                return result;
            }

        } else if (KeyEvent.KEYCODE_BUTTON_R1 == keyCode) {
            // R1 is not a d-pad key, so this is reached only after a lookup; a key from no listed
            // pad (device null) is not a mouse key.
            if (PelranorManager.getMouse() != null && device != null && device.isSupportMouse()) {
                // ACTION_DOWN presses the mouse button and any other action releases it. The
                // result stays null, so R1 is consumed in every case, whether or not a mouse
                // exists.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    PelranorManager.getMouse().mouseDown();
                } else {
                    PelranorManager.getMouse().mouseUp();
                }
            }
        } else if (isDialog) {
            result = event;
        } else if (PelranorScanService.isHintActivityShown()) {
            log.info("skip PelranorScanService.isHintActivity()  ");
            result = event;
        } else {
            // Gestures fire only outside the SDK's own activities and are looked up by the
            // remapped key code. A press starts the bound player and a release stops it; both
            // consume the key.
            if (!PelranorScanService.isInPelranorActivity()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // gesture: combo action
                    GesturePlayer gesturePlayer = this.gestures.getSprite(keyCode);
                    log.info("dispatchKeyEvent gesture = " + gesturePlayer);
                    if (gesturePlayer != null) {
                        // 开始播放
                        gesturePlayer.start();
                        result = null;
                        return result;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // gesture: combo action
                    GesturePlayer gesturePlayer = this.gestures.getSprite(keyCode);
                    if (gesturePlayer != null) {
                        // 停止播放
                        gesturePlayer.stop();
                        result = null;
                        return result;
                    }
                }
            }
            // On release, the key is mapped again through the pad manager and looked up in the
            // pointer table. An Integer gives a copy of the event carrying that key code, and
            // PointerCoords inject a touch release at that point. With nothing bound, the key
            // falls through and the event is returned unchanged.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                MotionEvent.PointerCoords coors = null;
                log.info("mul coor up = " + coors);
                int mappedKeyCode = gamepads.mapKeyCode(keyCode);

                Object object = this.gestures.getPointer(mappedKeyCode);

                if ((object instanceof Integer)) {
                    // The copy is edited, not the incoming event, so the caller gets a separate
                    // event with the replacement code.
                    result = new KeyEvent(event);
                    try {
                        Field field = KeyEvent.class.getDeclaredField("mKeyCode");
                        field.setAccessible(true);
                        field.set(result, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }else if ((object instanceof MotionEvent.PointerCoords)) {
                    coors = (MotionEvent.PointerCoords) object;
                }
                log.info("sim scoor = " + coors);
                if (coors != null) {
                    // The pointer id is the mapped key code in decimal, so the press (0 below) and
                    // the release (1 here) of one key address the same touch pointer.
                    TouchInjector.getInstance().sendTouch(mappedKeyCode + "", 1, (int) coors.x, (int) coors.y);
                    result = null;
                    return result;
                }
            } else {
                // ACTION_DOWN and any other non-up action take the press path, with the same
                // lookup as the release path.
                MotionEvent.PointerCoords coors = null;
                log.info("mul coor else = " + coors);
                int mappedKeyCode = gamepads.mapKeyCode(keyCode);
                log.info("status = " + mappedKeyCode);
                Object object = this.gestures.getPointer(mappedKeyCode);
                if (object != null) {
                    log.info("map = " + object.toString());
                }
                if ((object instanceof Integer)) {
                    result = new KeyEvent(event);
                    try {
                        Field field = KeyEvent.class.getDeclaredField("mKeyCode");
                        field.setAccessible(true);
                        field.set(result, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }else if ((object instanceof MotionEvent.PointerCoords)) {
                    coors = (MotionEvent.PointerCoords) object;
                }
                log.info("sim coor = " + coors);
                if (coors != null) {
                    TouchInjector.getInstance().sendTouch(mappedKeyCode + "", 0, (int) coors.x, (int) coors.y);
                    result = null;
                    return result;
                }
            }

            log.info("d-pad else");
            // Reached only when the key has no gesture, key or touch binding; the event is
            // returned as it stands after remapping.
            result = event;
        }
        return result;
    }


    /**
     * Inject a KeyEvent into the dispatch path, and what comes out of it into the game
     */
    public final void injectKey(int action, int code) {
        // A KeyEvent built from just an action and code has scan code 0, so all injected non-d-pad
        // keys share one entry in the scan-code filter: an injected press that follows another
        // injected press with no release in between is dropped. Dialog mode is off here.
        KeyEvent event = this.dispatchKeyEvent(new KeyEvent(action, code), false);
        if (event != null) {
            TouchInjector.getInstance().sendKey(event.getAction(), event.getKeyCode());
        }
    }

    /**
     * Wires in the manager's pad storage, gesture registry and device profile, and keeps the
     * application context rather than the given one.
     */
    public final void init(PelranorManager pelranorManager) {
        this.manager = pelranorManager;
        this.gamepads = pelranorManager.getStorage();
        this.gestures = pelranorManager.getSessionManager();
        this.profile = pelranorManager.getDeviceInfo();
        this.context = pelranorManager.getContext().getApplicationContext();
    }

    /**
     * Handles only ACTION_MOVE from a listed pad and returns true when it injected something.
     * updateMotion stores the axes, and getMotionChange picks a case: the first uses the hat
     * values, the second x and y, and the third z and rz.
     */
    public final boolean dispatchGenericMotion(int action, int deviceId, float z, float rz, float x, float y, float hatX, float hatY) {
        boolean bool = false;
        if (action != MotionEvent.ACTION_MOVE) {
            bool = false;
            return bool;
        }
        GamepadManager gamepadManager = this.gamepads;
        GamepadDevice gamepad = gamepadManager.findDevice(deviceId);
        if (gamepad == null) {
            bool = false;
            return bool;
        }
        log.info("dispatchGenericMotionEvent gamepad = " + gamepad);
        log.info("dispatchGenericMotionEvent gamepad = " + gamepad.toString());
        gamepad.updateMotion(z, rz, x, y, hatX, hatY);
        switch (gamepad.getMotionChange()) {
            case 1: {
                log.info("----------------d-pad-------------------");
                int keyState = gamepad.getKeyState();
                Logger.probeEnabled();
                // A profile with supportDpad 1 turns the hat into d-pad key events and reports
                // them handled.
                if (this.profile.supportDpad == 1) {
                    log.info("d-pad ----- supportdpad");
                    HatKeyDispatcher.dispatchHat(this, hatX, hatY);
                    return true;
                } else {
                    // Otherwise the hat drives the profile's first rocker as a touch with id
                    // "rocket_dpad". After dispatch, control breaks to the shared release check
                    // below, which decides the return value.
                    if ((gamepad != null) && this.profile.hasLargeRocker()) {
                        Rockers rocker = this.profile.firstRocker();
                        if (rocker == null) {
                            bool = false;
                            return bool;
                        }
                        MotionEvent.PointerCoords coors = this.gestures.buildCoords(rocker, hatX, hatY);
                        Logger.probeEnabled();
                        if (keyState == 0) {//== KeyEvent.ACTION_DOWN
                            TouchInjector.getInstance().dispatchTouch("rocket_dpad", MotionEvent.ACTION_DOWN, coors);
                        } else if (keyState == 1) { //== KeyEvent.ACTION_UP
                            TouchInjector.getInstance().dispatchTouch("rocket_dpad", MotionEvent.ACTION_UP, coors);
                        } else {
                            TouchInjector.getInstance().dispatchTouch("rocket_dpad", MotionEvent.ACTION_MOVE, coors);
                        }
                    } else {
                        Logger.probeEnabled();
                        return false;
                    }
                }
                break;
            }
            // The left stick drives the first rocker as touch "rocket_left". The point is the
            // rocker center plus the axis times the radius, scaled to the screen. Example: center
            // (200,500), radius 100, x 0.5, y -1 give (250,400) before scaling.
            case 2: {
                if ((gamepad != null) && this.profile.hasLargeRocker()) {
                    Rockers rocker = this.profile.firstRocker();
                    if (rocker == null) {
                        bool = false;
                        return bool;
                    }
                    bool = false;

                    // The stick counts as pressed while deflected and not moving inward on both
                    // axes. Example: previous (0.9,0.5) and now (0.6,0.3) is deflected, but both
                    // magnitudes shrank, so it goes to the release branch.
                    if (GamepadManager.isDeflected(x, y) &&
                            ((Math.abs(x) >= Math.abs(gamepad.getPreviousX())) || (Math.abs(y) >= Math.abs(gamepad.getPreviousY())))) {
                        log.info("test d-pad down ");
                        MotionEvent.PointerCoords coors = new MotionEvent.PointerCoords();
                        coors.x = this.gestures.scaleX(rocker.centerX + x * rocker.radius);
                        coors.y = this.gestures.scaleY(rocker.centerY + y * rocker.radius);
                        Logger.probeEnabled();
                        Logger.probeEnabled();
                        int rockerAction = 0;// Rocker pressed
                        // The first touch is sent as down (0); while the last action was down or
                        // move, later touches are sent as move (2).
                        if (gamepad.getPreviousAction() == 0 || gamepad.getPreviousAction() == 2) {
                            rockerAction = 2;// Rocker move
                        }
                        TouchInjector.getInstance().dispatchTouch("rocket_left", rockerAction, coors);
                        gamepad.setPreviousAction(rockerAction);
                        gamepad.setPreviousCoords(coors);
                        bool = true;
                    } else if ((gamepad.getPreviousCoords() != null) && ((gamepad.getPreviousAction() == 0) || (gamepad.getPreviousAction() == 2))) {
                        log.info("test d-pad 触发UP事件");
                        TouchInjector.getInstance().dispatchTouch("rocket_left", 1, gamepad.getPreviousCoords());
                        gamepad.setPreviousCoords(null);
                        gamepad.setPreviousAction(1);
                        bool = true;
                    }
                    // The stick position is stored on every pass, because the next call compares
                    // against it to see inward motion.
                    gamepad.setPreviousX(x);
                    gamepad.setPreviousY(y);
                    return bool;
                } else {
                    Logger.probeEnabled();
                    return false;
                }
            }
            case 3: {
                // The z and rz axes move the mouse when one exists and the pad supports it; the
                // return is true only if gamepadMove reports a move, and otherwise control breaks
                // to the release check.
                if ((PelranorManager.getMouse() != null) && (gamepad != null) && gamepad.isSupportMouse()) {
                    if (PelranorManager.getMouse().gamepadMove(z, rz)) {
                        log.info("mouse move");
                        bool = true;
                        return bool;
                    }
                }
                break;
            }
            default: {
                log.info("error unknow");
                break;
            }
        }
        // The same release test as the second case. It ends a held left-rocker touch when the
        // stick is centered or both axes shrank, and returns false when no touch is held, when the
        // last action was neither down nor move, or when the stick is still pressed.
        if (GamepadManager.isDeflected(x, y) && (!(Math.abs(x) < Math.abs(gamepad.getPreviousX())) || !(Math.abs(y) < Math.abs(gamepad.getPreviousY())))
                || gamepad.getPreviousCoords() == null
                || gamepad.getPreviousAction() != 0 && gamepad.getPreviousAction() != 2) {
            log.info("dispatchGenericMotionEvent return false");
            bool = false;
            return bool;
        } else {
            log.info("test d-pad 触发UP事件");
            TouchInjector.getInstance().dispatchTouch("rocket_left", 1, gamepad.getPreviousCoords());
            gamepad.setPreviousCoords(null);
            gamepad.setPreviousAction(1);
            gamepad.setPreviousX(x);
            gamepad.setPreviousY(y);
            bool = true;
            return bool;
        }
    }


    public final boolean dispatchMotionEvent(MotionEvent event) {
        log.info(event.toString());
        // Reads the eight axes and passes on the raw action, so only ACTION_MOVE events go
        // further.
        return dispatchGenericMotion(event.getAction(), event.getDeviceId(), event.getAxisValue(MotionEvent.AXIS_Z), event.getAxisValue(MotionEvent.AXIS_RZ), event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y), event.getAxisValue(MotionEvent.AXIS_HAT_X), event.getAxisValue(MotionEvent.AXIS_HAT_Y));
    }
}
