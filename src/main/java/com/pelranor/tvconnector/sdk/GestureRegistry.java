/*
 * Maps a game's key layout, authored on a 1920x1080 reference, to real screen coordinates. bind
 * must run first, since it supplies the host, configuration and key mapper that every other method
 * reads. loadPointers and loadSprites fill lookup tables, and getPointer and getSprite read from
 * them. One shared instance is created lazily without synchronization.
 */
package com.pelranor.tvconnector.sdk;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.bean.GameInfo;
import com.pelranor.tvconnector.sdk.bean.Gesture;
import com.pelranor.tvconnector.sdk.bean.Keybean;
import com.pelranor.tvconnector.sdk.bean.Rockers;
import com.pelranor.tvconnector.sdk.gamepad.GamepadManager;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.List;

public class GestureRegistry {
	/**
	 * Mapped key code to screen PointerCoords, filled from type 3 entries.
	 */
	private SparseArray pointers = new SparseArray();
	/**
	 * Mapped key code to target key, filled from type 4 entries.
	 */
	private SparseArray buttons = new SparseArray();
	/**
	 * Keyed by the gesture's raw keyValue, without key-code mapping.
	 */
	private SparseArray sprites = new SparseArray();
	private GameInfo config;
	private PelranorManager host;
	private GamepadManager keyMapper;
	private boolean hasTrigger = false;
	
	private static GestureRegistry instance;
	static Logger LOG = Logger.getLogger(GestureRegistry.class);
	private SparseArray cache = null;
	
	/**
	 * Scales from the 1920-wide reference; on a 1280-wide screen, 960 becomes 640.
	 */
	public final int scaleX(float value) {
		return (int) (host.getScreenWidth() * value / 1920f);
	}
	
	public static GestureRegistry getInstance() {
		if (instance == null) {
			instance = new GestureRegistry();
		}
		return instance;
	}

	/**
	 * Same scaling for ints on either axis; 540 on a 720-high screen becomes 360.
	 */
	private int scaleAxis(int pos, boolean horizontal) {
		if (horizontal) {
			float proportion = pos / 1920f;
			return (int) (host.getScreenWidth() * proportion);
		}
		float rate = pos / 1080f;
		return (int) (host.getScreenHeight() * rate);
	}

	public final void loadSprites() {
		// Cleared first, so a reload replaces players rather than adding to them.
		sprites.clear();
		List gestures = config.gestures;
		int i = 0;
		while (i < gestures.size()) {
			GesturePlayer p = new GesturePlayer(this.host, (Gesture) gestures.get(i));
			sprites.put(((Gesture) gestures.get(i)).keyValue, p);
			i++;
		}
	}

	public final GesturePlayer getSprite(int id) {
		if (this.sprites == null) {
			if (config.gestures.size() <= 0) {
				return null;
			}
			loadSprites();
		}
		return (GesturePlayer) sprites.get(id);
	}

	public final Object getPointer(int id) {

		Logger.probeEnabledAgain();
		if (pointers == null && buttons == null) {
			return null;
		}
		// Buttons are checked first, so a key in both tables yields its target key; the result is
		// either a target key or PointerCoords.
		Object pos = buttons.get(id);
		if (pos == null) {
			return pointers.get(id);
		}
		return pos;
	}

	public final void bind(PelranorManager unit) {
		this.host = unit;
		this.config = unit.getDeviceInfo();
		this.keyMapper = unit.getStorage();
	}

	/**
	 * Each axis has a 0.05 dead zone. When both axes are active, both offsets are scaled by 0.7071
	 * so a diagonal stays on the rocker circle: center (300,800), radius 100, input (1,1) gives
	 * (370.71,870.71), which becomes (370,870) on a 1920x1080 screen.
	 */
	public final MotionEvent.PointerCoords buildCoords(Rockers rockerPos, float varX, float varY) {
		double x, y;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.y = 0;
		coords.x = 0;
		float absX = Math.abs(varX);
		float absY = Math.abs(varY);
		if (absX > 0.05f) {
			if (absY > 0.05f) {
				x = (rockerPos.centerX + (varX * 0.7071f * rockerPos.radius));
				y = (rockerPos.centerY + (varY * 0.7071f * rockerPos.radius));
				coords.x = scaleX((float) x);
				coords.y = scaleY((float) y);
			} else {
				x = (rockerPos.centerX + (varX * rockerPos.radius));
				y = (rockerPos.centerY);
				coords.x = scaleX((float) x);
				coords.y = scaleY((float) y);
			}
		} else if (absY > 0.05f) {
			coords.x = scaleX((float) rockerPos.centerX);
			coords.y = scaleY((float) (rockerPos.centerY + (varY * rockerPos.radius)));
		} else {
			// Both axes are inside the dead zone, so the coordinates rest at the rocker center.
			coords.x = scaleX((float) rockerPos.centerX);
			coords.y = scaleY((float) rockerPos.centerY);
		}
		return coords;
	}

	public final int loadPointers() {
		// Both tables are cleared so repeated calls rebuild them from the current configuration.
		pointers.clear();
		buttons.clear();
		List keyList = config.keybeans;
		int i = 0;
		while (i < keyList.size()) {
			Keybean k = (Keybean) keyList.get(i);
			if (k.type == 3) {
				MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
				coords.x = scaleAxis(k.tvx, true);
				coords.y = scaleAxis(k.tvy, false);
				pointers.put(keyMapper.mapKeyCode(k.keyValue), coords);

			} else if (k.type == 4) {
				buttons.put(keyMapper.mapKeyCode(k.keyValue), k.targetKey);
			}
			++i;
		}
		// hasTrigger becomes true when any of the four mapped codes has an entry in either table.
		if (pointers != null) {
			boolean trigger = true;
			if (getPointer(keyMapper.mapKeyCode(8192)) == null) {
				if (getPointer(keyMapper.mapKeyCode(16384)) == null) {
					if (getPointer(keyMapper.mapKeyCode(32768)) == null) {
						if (getPointer(keyMapper.mapKeyCode(65536)) == null) {
							trigger = false;
						}
					}
				}
			}
			hasTrigger = trigger;
		}
		// The count covers only coordinate entries, not buttons.
		return pointers != null ? pointers.size() : 0;
	}

	public final int scaleY(float value) {
		return (int) (host.getScreenHeight() * value / 1080f);
	}
}
