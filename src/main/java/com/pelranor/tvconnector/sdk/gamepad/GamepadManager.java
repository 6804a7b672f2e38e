/*
 * Discovers gamepads by reading the kernel's /proc/bus/input/devices listing and keeps them in a
 * map keyed by lower-cased device name. loadDevices rebuilds the button bit tables and that map
 * and loads each device's cached config from file. It can also start one background
 * DeviceConfigTask per device to download fresh configs. findDevice maps an Android input device
 * id to a stored device by name, reloading the list when needed. The other methods walk the map to
 * reload configs from file or server, or to ask whether any device has a flag set, and getInstance
 * hands out one shared instance.
 */
package com.pelranor.tvconnector.sdk.gamepad;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GamepadManager {
	
	static Logger log = Logger.getLogger(GamepadManager.class);
    
    /**
     * Package-visible so GamepadDevice can reach the app's data dir for its cache file.
     */
    Context context;
    
    /**
     * Both tables map a gamepad keycode to a single bit; see initButtonBits for the values.
     */
    private SparseIntArray buttonBits = null;
    private SparseIntArray keyCodeBits = null;
    /**
     * Lower-cased device name to GamepadDevice; null until the first loadDevices, and emptied
     * again at the start of each later run.
     */
    private Map devices = null;
    /**
     * Highest deviceId among devices stored inside the read loop; it only ever grows.
     */
    private int maxDeviceId = 0;
    
    private static GamepadManager instance = null;
    
    private GamepadManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the one instance with the first context given; later calls return it and
     * ignore their argument.
     */
    public static GamepadManager getInstance(Context context) {
        if (instance == null) {
            instance = new GamepadManager(context);
        }
        
        return instance;
    }
    
    /**
     * Finds "key=" in str and returns the text after it, up to the next space unless asRest is
     * set, in which case it returns the rest of the line. For "i: bus=0003 vendor=1a2b
     * product=0001" and key "vendor" it returns "1a2b". A missing key in str, or a null or empty
     * key, gives an empty string.
     */
    private static String extractProcValue(String str, String key, boolean asRest) {
        String val = "";
        if (key != null && key.length() > 0) {
            String key_equals = key + "=";
            int len = key_equals.length();
            int pos = str.indexOf(key_equals);
            if (pos < 0) {
                val = "";
            }
            else {
                if (asRest) {
                    val = str.substring(pos + len);
                }
                else {
                    int posn = str.indexOf(" ", pos + len);
                    // indexOf gives -1 when no space follows, so the value then runs to the end of
                    // the line.
                    if (posn > pos) {
                        val = str.substring(pos + len, posn);
                    }
                    else {
                        val = str.substring(pos + len);
                    }
                }
            }
        }
        return val;
    }
    
    /**
     * True when either axis leaves a 0.05 dead zone: (0.03, -0.06) is deflected, while (0.04,
     * 0.04) is not.
     */
    public static boolean isDeflected(float x, float y) {
        return Math.abs(x) > 0.05f || Math.abs(y) > 0.05f;
    }
    
    /**
     * Accepts a device whose decimal vid and pid match one fixed pair, or whose key bitmap text,
     * from its first space on, equals the exact string below; any null argument rejects it.
     */
    private static boolean isAcceptedDevice(String vendorId, String productId, String keyString) {
        boolean accepted = false;
        if (keyString != null && vendorId != null && productId != null) {
            
            if (vendorId.equals("4152") && productId.equals("5138")) {
                return true;
            }
            
            int pos = keyString.indexOf(" ");
            if (pos >= 0) {
                String key = keyString.substring(pos);
                accepted = key.equals(" 0 0 0 0 0 0 0 0 0");
            }
        }
        return accepted;
    }
    
    
    /**
     * Gives each gamepad button keycode one bit: A=1, B=2, X=4, Y=8, L1=16, R1=32, L2=64, R2=128,
     * SELECT=256, START=512, MODE=1024, THUMBL=2048, THUMBR=4096. Any old entries are cleared
     * first.
     */
    private void initButtonBits() {
        if (this.keyCodeBits == null) {
            this.keyCodeBits = new SparseIntArray();
        }
        else {
            this.keyCodeBits.clear();
        }

        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_A, 1);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_B, 2);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_X, 4);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_Y, 8);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_L1, 16);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_R1, 32);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_L2, 64);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_R2, 128);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_SELECT, 256);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_START, 512);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_MODE, 1024);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_THUMBL, 2048);
        this.keyCodeBits.append(KeyEvent.KEYCODE_BUTTON_THUMBR, 4096);
        
        // The four DPAD keycodes are consecutive (UP, DOWN, LEFT, RIGHT), so they take bits 13 to
        // 16: UP=8192, DOWN=16384, LEFT=32768, RIGHT=65536.
        int maskPos = 13;
        int bitmask = 1;
        for (int i=KeyEvent.KEYCODE_DPAD_UP; i<=KeyEvent.KEYCODE_DPAD_RIGHT; ++i) {
            this.keyCodeBits.append(i, bitmask << maskPos);
            ++maskPos;
        }
    }
    
    /**
     * Rebuilds both bit tables and the device map, then returns the number of devices kept. With
     * download set, each kept device also gets its own thread that fetches and caches its server
     * config. Those threads finish after this method returns, so the configs loaded here come from
     * the file cache only.
     */
    public final int loadDevices(boolean download) {
        if (this.buttonBits == null) {
            this.buttonBits = new SparseIntArray();
        }
        else {
            this.buttonBits.clear();
        }
        
        // Same bit values as initButtonBits.
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_A, 1);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_B, 2);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_X, 4);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_Y, 8);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_L1, 16);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_R1, 32);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_L2, 64);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_R2, 128);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_SELECT, 256);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_START, 512);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_MODE, 1024);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_THUMBL, 2048);
        this.buttonBits.append(KeyEvent.KEYCODE_BUTTON_THUMBR, 4096);
        
        int maskPos = 13;
        int bitmask = 1;
        for (int i=KeyEvent.KEYCODE_DPAD_UP; i<=KeyEvent.KEYCODE_DPAD_RIGHT; ++i) {
            this.buttonBits.append(i, bitmask << maskPos);
            ++maskPos;
        }
        
        initButtonBits();
        
        
        if (this.devices == null) {
            this.devices = new HashMap<String, GamepadDevice> ();
        }
        else {
            this.devices.clear();
        }
        
        BufferedReader in = null;
        try {
            // Runs cat and waits for it to exit before reading its output. Any failure in
            // starting, waiting or reading is swallowed by the catch below, which leaves whatever
            // devices were stored so far.
            Process process = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
            process.waitFor();
            
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            
            GamepadDevice device = null;
            String data;
            while ((data = in.readLine()) != null) {
                // Lower-casing every line lets the lower-case prefixes below match, and gives the
                // lower-case names that findDevice looks up.
                data = data.toLowerCase();
                // An I: line starts a new device from its hex vendor, product and version; if any
                // of them fails to parse, the previous device object stays current.
                if (data.startsWith("i:")) {
                    try {
                        int vendor = Integer.parseInt(extractProcValue(data, "vendor", false).trim(), 16);
                        int product = Integer.parseInt(extractProcValue(data, "product", false).trim(), 16);
                        int ver = Integer.parseInt(extractProcValue(data, "version", false).trim(), 16);
                        
                        device = new GamepadDevice(this, vendor, product);
                        device.version = ver;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (data.trim().length() > 0) {
                    // Strips the surrounding quotes, so n: name="my pad" becomes my pad.
                    if (device != null && data.startsWith("n: name")) {
                        device.deviceName = extractProcValue(data, "name", true);
                        if (device.deviceName != null) {
                            device.deviceName = device.deviceName.trim();
                        }
                        if (device.deviceName != null && device.deviceName.startsWith("\"")) {
                            device.deviceName = device.deviceName.substring(1);
                        }
                        if (device.deviceName != null && device.deviceName.endsWith("\"")) {
                            device.deviceName = device.deviceName.substring(0, device.deviceName.length() - 1);
                        }
                    }
                    else if (device != null && data.startsWith("s: sysfs")) {
                        // Walks back over the trailing digits of the sysfs path, so
                        // .../input/input5 yields 5 and deviceId 6. A path with no trailing digits
                        // leaves an empty string, which fails to parse and is only logged.
                        int end = data.length() - 1;
                        try {
                            while (end > 0 && data.charAt(end) >= '0' && data.charAt(end) <= '9') {
                                --end;
                            }
                            device.deviceId = Integer.parseInt(data.substring(end + 1)) + 1;
                        }
                        catch (Exception ex) {
                            log.log("error int:" + data.substring(end + 1));
                        }
                    }
                    else if (device != null && data.startsWith("b: key")) {
                        // Keeps the rest of the B: KEY= line for isAcceptedDevice.
                        device.keyString = extractProcValue(data, "key", true);
                    }
                    
                }
                else {
                    // new group
                    if (device != null && device.vendorId > 0 && device.productId > 0) {
                        String vid = device.vendorId + "";
                        String pid = device.productId + "";
                        
                        // A blank line closes the current block. An accepted device is stored
                        // under its name, replacing any earlier device with the same name, while a
                        // rejected one stays current until the next I: line replaces it.
                        if (isAcceptedDevice(vid, pid, device.keyString)) {
                            this.devices.put(device.deviceName, device);
                            if (this.maxDeviceId < device.deviceId) {
                                this.maxDeviceId = device.deviceId;
                            }
                            device = null;
                        }
                    }
                    
                }
            }// end of while data is null
            // The listing may not end with a blank line, so the last block is checked here too.
            if (device != null && device.vendorId > 0 && device.productId > 0) {
                String vid = device.vendorId + "";
                String pid = device.productId + "";
                if (isAcceptedDevice(vid, pid, device.keyString)) {
                    this.devices.put(device.deviceName, device);
                }
            }
            in.close();
        }
        catch (Exception e) { }
        
        // Each stored device first loads its cached config, so key maps are usable before any
        // download completes.
        Set keys = devices.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            GamepadDevice device = (GamepadDevice)this.devices.get(key);
            device.loadConfigFromFile();
        }
        
        if (download) {
            keys = devices.keySet();
            it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                // Each thread runs loadConfigFromServer for one device, which rewrites that
                // device's cache file on success.
                new Thread(new DeviceConfigTask(this, device)).start();
            }
        }
        return devices.size();
    }
    
    /**
     * Resolves an Android input device id to a stored device by matching its lower-cased, trimmed
     * name against the map keys. An empty map triggers a load with downloads, and an unknown name
     * triggers a reload without them, which replaces every stored object. If the exact key still
     * misses, a map holding a single device returns that device whatever its name. Otherwise names
     * are compared ignoring case and surrounding spaces, and the last match wins. Returns null
     * when the id is unknown or no device matches.
     */
    public final GamepadDevice findDevice(int deviceId) {
        InputDevice d = InputDevice.getDevice(deviceId);
        if (d == null) {
            return null;
        }
        
        String devnm = d.getName().toLowerCase().trim();
        if (d.getName() == null) {
            return null;
        }
        
        if (this.devices == null || devices.size() == 0) {
        	loadDevices(true);
        }
        
        if (this.devices == null || devices.size() == 0) {
            return null;
        }
        
        if (this.devices.get(devnm) == null) {
        	loadDevices(false);        	
        }
        
        if (this.devices == null) {
            return null;
        }
        
        GamepadDevice dev = (GamepadDevice)this.devices.get(devnm);
        if (dev == null && this.devices.size() == 1) {
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            String key = (String)it.next();
            return (GamepadDevice)this.devices.get(key);
        }
        else if (dev == null && d != null && devnm != null) {
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice candidate = (GamepadDevice)this.devices.get(key);
                if (candidate != null && devnm.trim().equalsIgnoreCase(candidate.deviceName.trim())) {
                    dev = candidate;
                }
            }
        }
        return dev;
    }
    
    /**
     * Reloads each device's config from its cache file without touching the device list; only when
     * no list exists yet does it scan devices, and then without downloading.
     */
    public final void refreshDevices() {
        if (this.devices == null) {
            this.loadDevices(false);
        }
        else {
        	//keySet(): Set
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                device.loadConfigFromFile();
            }
        }
    }
    
    public final void logDevices(String message) {
        Logger.probeEnabled();
        if (this.devices == null || devices.size() == 0) {
            return;
        }
        Set keys = devices.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            Logger.probeEnabled();
        }
    }

    /**
     * Returns the bit from initButtonBits for a button or DPAD keycode, building the table on
     * first use; KEYCODE_BUTTON_B gives 2, and any other keycode gives 0.
     */
    public final int mapKeyCode(int keyCode) {
        if (this.keyCodeBits == null) {
            initButtonBits();
        }
        return this.keyCodeBits.get(keyCode);
    }
    
    /**
     * Reloads cached configs in map order and stops at the first one that parses, so later devices
     * are not reloaded once this returns true.
     */
    public final boolean anyUpdated() {
        if (this.devices != null) {
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                if (device.loadConfigFromFile()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Downloads each device's config one after another on the calling thread and returns true only
     * if all succeed; an empty map gives true and a missing map gives false.
     */
    public final boolean allConfigured() {
        if (this.devices != null) {
            int count = 0;
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                if (device.loadConfigFromServer()) {
                    ++count;
                }
            }
            return count == devices.size();
        }
        return false;
    }
    
    /**
     * True if any stored device's loaded config set ret to 1.
     */
    public final boolean anyReturnKey() {
        if (this.devices != null) {
        	// Object -> string
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                if (device.isReturnKey()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * With no map yet, scans devices and downloads on background threads; otherwise downloads each
     * stored device's config synchronously on the calling thread.
     */
    public final void configureAll() {
        if (this.devices == null) {
            this.loadDevices(true);
        }
        else {
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                device.loadConfigFromServer();
            }
        }
    }
    
    /**
     * Returns the first entry in HashMap iteration order, which is not the order devices were
     * found; null when none are stored.
     */
    public final GamepadDevice firstDevice() {
        if (this.devices != null && devices.size() != 0) {
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            if (it.hasNext()) {
                String key = (String)it.next();
                return (GamepadDevice)this.devices.get(key);
            }
        }
        return null;
    }
    
    /**
     * Devices without a loaded config also count, since supportMouse defaults to true.
     */
    public final boolean anyMouseSupported() {
        if (this.devices != null && devices.size() != 0) {
            Set keys = devices.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                GamepadDevice device = (GamepadDevice)this.devices.get(key);
                if (device.isSupportMouse()) {
                    return true;
                }
            }
        }
        return false;
    }
}
