/*
 * Holds one input device's identity, its own key remapping and the last two axis snapshots. The
 * key map and the name, mouse and return flags come from a JSON config that parseConfig reads
 * either from a cache file under the app's data dir (loadConfigFromFile) or from an HTTP endpoint
 * (loadConfigFromServer), which then rewrites that cache. Callers push axis values through
 * updateMotion and then ask getMotionChange and getKeyState, which compare the new snapshot with
 * the one before it. The previous-pointer fields are only stored and returned here, for callers to
 * keep between events.
 */
package com.pelranor.tvconnector.sdk.gamepad;

import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.PelranorManager;
import com.pelranor.tvconnector.sdk.bean.FileUtils;
import com.pelranor.tvconnector.sdk.config.DeviceInfo;
import com.pelranor.tvconnector.sdk.config.SwitchInfo;
import com.pelranor.tvconnector.sdk.utils.HttpUtils;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.Iterator;

import org.json.JSONObject;

public class GamepadDevice extends FileUtils {
    
    static Logger log = Logger.getLogger(GamepadDevice.class);
    
    /**
     * Vendor and product ids are parsed as hex from the input device list; when both are 0,
     * neither config loader does anything.
     */
    public int vendorId = 0;
    public int productId = 0;
    public int version = 0;
    /**
     * Set by GamepadManager in lower case without surrounding quotes, and used as the manager's
     * map key.
     */
    public String deviceName = null;
    private String pelranorName = null;
    /**
     * Trailing number of the sysfs path plus one, as read by GamepadManager; stays 0 if it could
     * not be read.
     */
    public int deviceId = 0;
    /**
     * Stays true unless a loaded config sets mousesupport to 0 or less, so a device with no config
     * counts as mouse-capable.
     */
    private boolean supportMouse = true;
    private boolean returnKeyFlag = false;
    public String keyString = null;
    private int keyStatus = 0;
    private MotionEvent.PointerCoords previousCoords = null;
    private int previousAction = MotionEvent.ACTION_UP;
    private float previousX = 0.0f;
    private float previousY = 0.0f;
    /**
     * Config keycode to replacement keycode; null until a config is parsed, and rebuilt from
     * scratch on every parse.
     */
    private SparseIntArray keyMap = null;
    
    /**
     * updateMotion copies current into old before writing the new values; both start at all zeros.
     */
    private MotionStatus oldMotion = new MotionStatus();
    private MotionStatus currentMotion = new MotionStatus();
    
    private GamepadManager manager = null;
    
    private MotionEvent.PointerCoords lastCoords = null;
    private int unusedIndex = 0;
    
    public GamepadDevice(GamepadManager manager, int vid, int pid) {
        this.manager = manager;
        vendorId = vid;
        productId = pid;
    }
    
    /**
     * Reads a JSON object such as {"name":"pad","mousesupport":0,"ret":1,"96":23}; numeric keys
     * become keyMap entries (here 96→23), and vid and pid are ignored. A null string, one shorter
     * than two characters, or text that is not a JSON object returns false and leaves the map as
     * it was.
     */
    private boolean parseConfig(String cfgJson) {
        if (cfgJson == null || cfgJson.length() < 2) {
            return false;
        }
        
        try{
            JSONObject json = new JSONObject(cfgJson);
            Iterator<String> iter = json.keys();
            if (iter == null) {
                return false;
            }
            
            if (keyMap == null) {
                keyMap = new SparseIntArray();
            }
            else {
                // Cleared before the loop so a new config replaces the old mapping entirely, while
                // name and flags keep their old values when the new config lacks them.
                keyMap.clear();
            }
        
            while (iter.hasNext()) {
                // Each entry has its own try, so a bad one, such as key "abc"
                // (NumberFormatException) or a non-integer value, is logged and skipped while the
                // rest still load.
                try {
                    String key = iter.next();
                    if ("name".equals(key)) {
                        this.pelranorName = json.getString(key);
                    }
                    else if ("mousesupport".equals(key)) {
                        this.supportMouse = json.getInt(key) > 0;
                    }
                    else if ("ret".equals(key)) {
                        this.returnKeyFlag = json.getInt(key) == 1;
                    }
                    else if ("vid".equals(key) || "pid".equals(key)) {
                        // skip
                    }
                    else {
                        int keycode = Integer.parseInt(key);
                        this.keyMap.put(keycode, json.getInt("" + keycode));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            // True once the object parses, even if every entry was skipped.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * vid and pid go in as decimal, so vendor 6699 and product 1 give gamepadkeymap_6699_1.json in
     * a subfolder of the app's data dir; both loaders use this same path.
     */
    private String getConfigPath() {
        StringBuilder sb = new StringBuilder(manager.context.getApplicationInfo().dataDir);
        sb.append("/pelranor");
        sb.append("/gamepadkeymap_").append(vendorId).append("_").append(productId).append(".json");
        return sb.toString();
    }
    
    /**
     * Returns the configured replacement, or the keycode itself when there is no map or no entry.
     * SparseIntArray.get yields 0 for a missing key, so a mapping to 0 acts as no mapping.
     */
    public final int mapKey(int keycode) {
        if (this.keyMap == null || this.keyMap.size() <= 0) {
            return keycode;
        }
        int mappedKeycode = this.keyMap.get(keycode);
        return mappedKeycode == 0 ? keycode : mappedKeycode;
    }
    
    public final void setPreviousX(float x) {
        this.previousX = x;
    }
    
    /**
     * Call once per motion event before getMotionChange or getKeyState, which read the pair of
     * snapshots this shifts.
     */
    public final void updateMotion(float z, float rz, float x, float y, float hx, float hy) {
        this.oldMotion.axisZ = this.currentMotion.axisZ;
        this.oldMotion.axisRz = this.currentMotion.axisRz;
        this.oldMotion.axisX = this.currentMotion.axisX;
        this.oldMotion.axisY = this.currentMotion.axisY;
        this.oldMotion.hatX = this.currentMotion.hatX;
        this.oldMotion.hatY = this.currentMotion.hatY;
        
        this.currentMotion.axisZ = z;
        this.currentMotion.axisRz = rz;
        this.currentMotion.axisX = x;
        this.currentMotion.axisY = y;
        this.currentMotion.hatX = hx;
        this.currentMotion.hatY = hy;
    }
    
    public final void setPreviousCoords(MotionEvent.PointerCoords coord) {
        this.previousCoords = coord;
    }
    
    public final boolean isReturnKey() {
        return this.returnKeyFlag;
    }
    
    /**
     * Reports which group changed since the previous updateMotion, in priority order: stick X/Y
     * gives 2, hat gives 1, Z/Rz gives 3, nothing gives -1. With stick and hat both changed the
     * result is 2, so this call does not report the hat change.
     */
    public final int getMotionChange() {
    	log.log("currMotionEvent "+this.currentMotion.toString());
    	log.log("oldMotionEvent "+this.oldMotion.toString());
    	
        boolean isJoyChanged = this.oldMotion.axisX != this.currentMotion.axisX || this.oldMotion.axisY != this.currentMotion.axisY;
        boolean isDPADChanged = this.oldMotion.hatX != this.currentMotion.hatX || this.oldMotion.hatY != this.currentMotion.hatY;
        boolean isAxisChanged = this.oldMotion.axisZ != this.currentMotion.axisZ || this.oldMotion.axisRz != this.currentMotion.axisRz;
        
        if (isJoyChanged) {
            return 2;
        }
        else if (isDPADChanged) {
            return 1;
        }
        else if (isAxisChanged) {
            return 3;
        }
        else {
            return -1;
        }
    }
    
    public final void setPreviousY(float y) {
        this.previousY = y;
    }
    
    public final void setPreviousAction(int act) {
        this.previousAction = act;
    }
    
    /**
     * Hat transition from the two snapshots, using exact zero tests: 0 when the old hat was
     * centered (a new press or no change), 1 when it was off-center and is now centered (a
     * release), 2 when it is off-center both times. Example: old (0,-1) and new (0,0) give 1.
     */
    public final int getKeyState() {
        if (this.oldMotion.hatX == 0.0f && this.oldMotion.hatY == 0.0f) {
            return 0;
        }
        else if (this.currentMotion.hatX == 0.0f && this.currentMotion.hatY == 0.0f) {
            return 1;
        }
        return 2;
    }
    
    public final boolean isSupportMouse() {
        return this.supportMouse;
    }
    
    public final float getPreviousX() {
        return this.previousX;
    }
    
    public final float getPreviousY() {
        return this.previousY;
    }
    
    public final MotionEvent.PointerCoords getPreviousCoords() {
        return this.previousCoords;
    }
    
    public final int getPreviousAction() {
        return this.previousAction;
    }
    
    /**
     * Returns false when both ids are 0 or the file could not be read; otherwise returns
     * parseConfig's result.
     */
    public final boolean loadConfigFromFile() {
        if (this.vendorId != 0 || this.productId != 0) {
            String path = getConfigPath();
            String data = PelranorManager.readFile(path, "UTF-8");            
            if (data != null) {
                return parseConfig(data);
            }
        }
        return false;
    }
    
    /**
     * Fetches the config with a blocking HTTP GET on the calling thread; the query is the encoded
     * device info followed by &vid= and &pid= in decimal. Only a response that parseConfig accepts
     * is written to getConfigPath, so a failed or empty download keeps the older cache file.
     */
    public final boolean loadConfigFromServer() {
        if (this.vendorId != 0 || this.productId != 0) {
            StringBuilder sb = new StringBuilder(SwitchInfo.getInstance().getGamepadUrl());
            sb.append("?").append(DeviceInfo.getInstance().toEncodedString());
            sb.append("&vid=").append(this.vendorId);
            sb.append("&pid=").append(this.productId);
            
            log.log("joystick = " + sb.toString());
            String data = HttpUtils.get(sb.toString());
            
            log.log( "cfgJson data:" + data);
            if (parseConfig(data)) {
                if (this.vendorId != 0 || this.productId != 0) {
                    writeFile(data, getConfigPath());
                }
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Gamepad [");
        sb.append("vid=").append(this.vendorId);
        sb.append(", pid=").append(this.productId);
        sb.append(", version=").append(this.version);
        sb.append(", devName=").append(this.deviceName);
        sb.append(", pelranorName=").append(this.pelranorName);
        sb.append(", deviceId=").append(this.deviceId);
        sb.append(", supportMouse=").append(this.supportMouse);
        sb.append(", key=").append(this.keyString);
        sb.append(", keyStatus=").append(this.keyStatus);
        sb.append(", keyOldStatus=");
        sb.append(", preCoor=").append(this.previousCoords);
        sb.append(", preAction=").append(this.previousAction);
        sb.append(", preX=").append(this.previousX);
        sb.append(", preY=").append(this.previousY);
        sb.append(", keyMap=").append(this.keyMap);
        return sb.append("]").toString();
    }
    
}
