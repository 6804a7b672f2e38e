/*
 * Tracks up to 20 touch pointers, each keyed by a string id, and turns every pointer change into
 * one multi-touch MotionEvent that carries all live pointers, for injection as touchscreen input.
 * buildPointerEvent updates or adds the pointer's slot, converts a down or up into its pointer
 * form when others are held, and builds the arrays. It then frees slots whose last action was up,
 * so a released pointer appears in exactly one final event. The method is synchronized, so
 * concurrent callers never interleave slot updates.
 */
package com.pelranor.tvconnector.sdk;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.utils.Logger;


public class TouchPointerManager {
    static Logger log = Logger.getLogger(TouchPointerManager.class);
    /**
     * The slot index doubles as the pointer id in built events, so a held pointer keeps the same
     * id from down to up.
     */
    private TouchPointer[] pointers;

    public TouchPointerManager() {
        pointers = new TouchPointer[20];
    }

    /**
     * Frees slots whose stored action is ACTION_UP. The stored code is the caller's code before
     * any conversion to the pointer form, so a pointer sent as ACTION_POINTER_UP is freed too.
     */
    private void releaseUpPointers() {
        for (int i = 0; i < 20; i++) {
            if (pointers[i] != null) {
                if (pointers[i].coords != null) {
                    if (pointers[i].action == MotionEvent.ACTION_UP) {
                        pointers[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Builds a multi-touch event for one pointer change. Returns null when a gesture's pointer
     * and a pad's would be mixed, judged by the lowest occupied slot.
     */
    public final synchronized MotionEvent buildPointerEvent(boolean gesture, String id, int actionType, MotionEvent.PointerCoords coords) {
        MotionEvent motionEvent;
        // 0: no pointer, 1: first pointer is a gesture's, 2: first pointer is a pad's
        int firstPointerState = 0;

        int index;
        // Finds the lowest occupied slot to learn whether a gesture or a pad owns the touches
        // currently held.
        for (index = 0; index < 20; index++) {
            if (pointers[index] != null) {
                if (pointers[index].gesture) {
                    firstPointerState = 1;
                } else {
                    firstPointerState = 2;
                }
                break;
            }
        }

        // While the lowest slot holds a pad's pointer, a gesture's is rejected, and the other
        // way round.
        if (firstPointerState == 2 && gesture) {
            motionEvent = null;
        } else if (firstPointerState == 1 && !gesture) {
            motionEvent = null;
        } else {
            Logger.probeEnabled();

            // A known id updates its own slot in place; otherwise index ends at -1.
            for (index = 0; ; index++) {
                if (index >= this.pointers.length) {
                    index = -1;
                    break;
                } else if (this.pointers[index] != null && this.pointers[index].id.equals(id)) {
                    this.pointers[index].action = actionType;
                    this.pointers[index].coords = coords;
                    this.pointers[index].gesture = gesture;
                    break;
                }
            }
            // A new id takes the lowest free slot. If all 20 slots are taken, index stays -1 and
            // the new pointer is left out of the event.
            if (index == -1) {
                for (int k = 0; k < this.pointers.length; k++) {
                    if (this.pointers[k] == null) {
                        this.pointers[k] = new TouchPointer();
                        this.pointers[k].action = actionType;
                        this.pointers[k].id = id;
                        this.pointers[k].coords = coords;
                        this.pointers[k].gesture = gesture;
                        index = k;
                        break;
                    }
                }
            }

            int pointerCount = 0;

            for (int i = 0; i < 20; i++) {
                if (this.pointers[i] != null) {
                    pointerCount++;
                }
            }

            // The action index is the pointer's place in the event, the occupied slots below
            // its own, since lower slots may have emptied.
            int place = 0;
            for (int i = 0; i < index; i++) {
                if (this.pointers[i] != null) {
                    place++;
                }
            }

            switch (actionType) {
                default:
                    break;
                // With other pointers active, a press becomes ACTION_POINTER_DOWN with its place
                // in bits 8 and up. For example, slot 2 with slots 0 and 1 held gives 5 + 2*256 = 517.
                case MotionEvent.ACTION_DOWN:
                    // 触摸事件，一个点按下
                    if (pointerCount > 1) {
                        // 多个触点时，按下的是其中一个
                        actionType = MotionEvent.ACTION_POINTER_DOWN + place * 256;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 触摸事件，一个点抬起
                    if (pointerCount > 1) {
                        // 多个触点时，抬起的是其中一个
                        actionType = MotionEvent.ACTION_POINTER_UP + place * 256;
                    }
                    break;
            }


            // Both arrays list live pointers in slot order. Only x and y are copied from each
            // pointer, so the other coordinate fields keep their defaults.
            MotionEvent.PointerCoords[] coors = new MotionEvent.PointerCoords[pointerCount];
            MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[pointerCount];

            int n = 0;
            for (int j = 0; j < this.pointers.length; j++) {
                if (this.pointers[j] != null) {
                    log.info("" + j);
                    coors[n] = new MotionEvent.PointerCoords();

                    coors[n].x = this.pointers[j].coords.x;
                    coors[n].y = this.pointers[j].coords.y;

                    pointerProperties[n] = new MotionEvent.PointerProperties();
                    pointerProperties[n].id = j;

                    n++;
                }
            }
            // Slots are freed only after the arrays are built, so the pointer being released is
            // still part of this event.
            this.releaseUpPointers();
            Logger.probeEnabled();

            StringBuilder sb = new StringBuilder("pointerProperties = ");
            for (int i = 0; i < pointerProperties.length; i++) {
                sb.append(" " + i + "," + pointerProperties[i].id + ";");
            }
            log.info(sb.toString());

            sb = new StringBuilder("coors = ");
            for (int i = 0; i < coors.length; i++) {
                sb.append(" " + i + "," + coors[i].x + "," + coors[i].y + ";");
            }
            log.info(sb.toString());
            Logger.probeEnabled();
            // Down and event time are both now; meta and button state are 0, precision is 1 and
            // device id is 0, with touchscreen as the source.
            motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis()
                    , SystemClock.uptimeMillis()
                    , actionType
                    , pointerCount
                    , pointerProperties
                    , coors
                    , 0, 0, 1.0F, 1.0F, 0, 0,
                    InputDevice.SOURCE_TOUCHSCREEN, 1);
        }
        return motionEvent;
    }
}
