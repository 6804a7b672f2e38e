/*
 * Plays a GesturePlayer's strokes as injected touches through TouchInjector.sendTouchChecked,
 * sleeping 15 ms after each event. Mode 0 makes one pass: at each step it sends DOWN (step 0) or
 * MOVE for every stroke that still has a point there, then an UP at each non-empty stroke's last
 * point. Mode 1 moves each stroke's pointer back and forth with MOVE events, one stroke per tick,
 * until cancel clears active, then sends the same UPs. The static GesturePlayer.isPlaying flag
 * keeps a second thread from playing while one runs, and is cleared when playback ends or an event
 * cannot be built.
 */
package com.pelranor.tvconnector.sdk;

import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.List;

public final class GestureThread extends Thread {
    final GesturePlayer sequence;
    /**
     * Volatile because cancel is called from another thread while mode 1 polls this flag.
     */
    private volatile boolean active;
    long startTime;

    public GestureThread(GesturePlayer sequence) {
        super();
        this.active = true;
        this.startTime = System.currentTimeMillis();
        this.sequence = sequence;
    }

    private static boolean sendGesture(String tag, int action, int x, int y) {
        return TouchInjector.getInstance().sendTouchChecked(tag, action, x, y);
    }

    public final void cancel() {
        this.active = false;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void run() {
        // A thread that starts while another is playing returns here and sends nothing.
        if(!GesturePlayer.isPlaying) {
            GesturePlayer.isPlaying = true;
            int strokesSize = this.sequence.strokes.size();
            Logger.probeEnabled();
            Logger.probeEnabled();
            switch(this.sequence.mode) {
                case 0: {
                    int step = 0;
                    while (step < this.sequence.maxLength) {
                        int action = 0;
                        for(int i =0;i<this.sequence.strokes.size();i++) {
                            GestureStroke stroke = (GestureStroke) this.sequence.strokes.get(i);
                            List strokePoints = stroke.points;
                            // Shorter strokes drop out once their points run out. Example: with
                            // strokes of 2 and 4 points, steps 0 and 1 send for both, steps 2 and
                            // 3 only for the second.
                            if ((strokePoints.size() - 1) >= step) {
                                action = step != 0 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN;
                                Point point = (Point) strokePoints.get(step);
                                int posX = point.posX;
                                int posY = point.posY;
                                    // The tag joins the pointer id with this thread's toString, so
                                    // each pointer in each run gets its own tag. False means
                                    // buildPointerEvent returned null; playback stops here without
                                    // sending any UP.
                                    if (!sendGesture("GESTURE_TAG" + stroke.gestureId + this.toString(), action, posX, posY)) {
                                        GesturePlayer.isPlaying = false;
                                        return;
                                    }
                                    try {
                                        // An interrupt only shortens this pause; playback carries
                                        // on.
                                        Thread.sleep(15);
                                    } catch (InterruptedException e) {
                                    }
                                
                            }
                        }
                        step++;
                    }
                    // Lifts every pointer (ACTION_UP) at its last point; an empty stroke has none.
                    for(int i = 0;i<strokesSize;i++)  {
                        GestureStroke stroke = (GestureStroke) this.sequence.strokes.get(i);
                        if (stroke.points.isEmpty()) {
                            continue;
                        }
                        Point lastPoint = (Point) stroke.points.get(stroke.points.size() - 1);
                        if(!sendGesture("GESTURE_TAG" + stroke.gestureId + this.toString(), MotionEvent.ACTION_UP, lastPoint.posX, lastPoint.posY)) {
                                GesturePlayer.isPlaying = false;
                                return;
                        }
                        try {
                                Thread.sleep(15);
                        }
                        catch(InterruptedException e) {
                        }
                    }
                    break;
                }
                case 1: {
                    // walk each stroke's points forth and back until cancelled
                    int step = 0;
                    while (this.active) {
                        // Needs at least one stroke: with none, step % strokesSize throws
                        // ArithmeticException. Each stroke moves one position every strokesSize
                        // steps.
                        int strokeIndex = step % strokesSize;
                        Logger.probeEnabled();
                        GestureStroke stroke = (GestureStroke) this.sequence.strokes.get(strokeIndex);
                        int pointCount = stroke.points.size();
                        // An empty stroke sends nothing but still takes its turn.
                        if (pointCount != 0) {
                            // With k = step / strokesSize, the index runs from the last point down
                            // to the first, repeats the first, then climbs back up. Example:
                            // pointCount 3, k = 0..6 gives position 3,4,5,0,1,2,3 and points
                            // 2,1,0,0,1,2,2.
                            int position = (step / strokesSize + pointCount) % (pointCount * 2);
                            // Reached only when step is near or past Integer.MAX_VALUE and the sum
                            // wraps negative.
                            if (position < 0) {
                                position += pointCount;
                            }
                            Point point;
                            if (position < pointCount) {
                                point = (Point) stroke.points.get(position % pointCount);
                            } else {
                                point = (Point) stroke.points.get(pointCount - position % pointCount - 1);
                            }
                            // Mode 1 sends only MOVE events, with no DOWN before the UPs below.
                            if (!sendGesture("GESTURE_TAG" + stroke.gestureId +this.toString(),MotionEvent.ACTION_MOVE,point.posX,point.posY)) {
                                GesturePlayer.isPlaying = false;
                                return;
                            }
                        }
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                        }
                        step++;
                    }

                    // step is reused here as the stroke index for the UP pass, the same as in mode
                    // 0.
                    for(step = 0;step<strokesSize;step++)  {
                        GestureStroke stroke = (GestureStroke) this.sequence.strokes.get(step);
                        if (stroke.points.isEmpty()) {
                            continue;
                        }
                        Point lastPoint = (Point) stroke.points.get(stroke.points.size() - 1);
                        if(!sendGesture("GESTURE_TAG" + stroke.gestureId + this.toString(), MotionEvent.ACTION_UP, lastPoint.posX, lastPoint.posY)) {
                                GesturePlayer.isPlaying = false;
                                return;
                        }
                        try {
                                Thread.sleep(15);
                        }
                        catch(InterruptedException e) {
                        }
                    }
                    break;
                }
            }

            // Reached after either mode, or when mode is neither 0 nor 1.
            GesturePlayer.isPlaying = false;
        }
    }
}
