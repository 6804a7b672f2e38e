package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.List;

/**
 * One playback pass. Each pointer's tag includes this thread's toString, so pointers from
 * different runs stay separate.
 */
public final class GestureThread extends Thread {
    final GesturePlayer sequence;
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
        // A second thread that starts while another plays exits at once without sending anything.
        if(!GesturePlayer.isPlaying) {
            GesturePlayer.isPlaying = true;
            int strokesSize = this.sequence.strokes.size();
            Logger sizeLogger = GesturePlayer.LOG;
            Object[] sizeArgs = new Object[1];
            sizeArgs[0] = Integer.valueOf(strokesSize);
            Logger.probeEnabled();
            Logger modeLogger = GesturePlayer.LOG;
            Object[] modeArgs = new Object[1];
            modeArgs[0] = Integer.valueOf(this.sequence.mode);
            Logger.probeEnabled();
            int i = this.sequence.mode;
            switch(i) {
                // Mode 0 plays the strokes in lockstep. Step k sends point k of every stroke that
                // is long enough: down (0) at k=0, move (2) after that, with 15 ms between events.
                case 0: {
                    int motionEvent = 0;
                    while (motionEvent < this.sequence.maxLength) {
                        int strokeIndex = 0;
                        for(int i2 =0;i2<this.sequence.strokes.size();i2++) {
                            GestureStroke pointList = (GestureStroke) this.sequence.strokes.get(i2);
                            List strokePoints = pointList.points;
                            if ((strokePoints.size() - 1) >= motionEvent) {
                                strokeIndex = motionEvent != 0 ? 2 : 0;
                                Point point = (Point) strokePoints.get(motionEvent);
                                int posX = point.posX;
                                int posY = point.posY;
                                    // If the injector rejects an event, playback aborts and the
                                    // shared lock is released.
                                    if (!sendGesture("GESTURE_TAG" + pointList.gestureId + this.toString(), strokeIndex, posX, posY)) {
                                        GesturePlayer.isPlaying = false;
                                        return;
                                    }
                                    try {
                                        Thread.sleep(15);
                                    } catch (InterruptedException e) {
                                    }
                                
                            }
                        }
                        motionEvent++;
                    }
                    // Lifts every pointer (action 1) at its last point; an empty stroke has none.
                    for(int i2 = 0;i2<strokesSize;i2++)  {
                        GestureStroke pointList = (GestureStroke) this.sequence.strokes.get(i2);
                        if (pointList.points.isEmpty()) {
                            continue;
                        }
                        int gestureId = 0;
                        gestureId = pointList.gestureId;
                        Point lastPoint = (Point) pointList.points.get(pointList.points.size() - 1);
                        if(!sendGesture("GESTURE_TAG" + gestureId + this.toString(), 1, lastPoint.posX, lastPoint.posY)) {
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
                // Mode 1 cycles the strokes round-robin until cancel(). It sends only moves, never
                // a down.
                case 1: {
                    // walk each stroke's points forth and back until cancelled
                    int motionEvent = 0;
                    while (this.active) {
                        // This divides by strokesSize, so a gesture with no strokes throws here.
                        int strokeIndex = motionEvent % strokesSize;
                        Logger curLogger = GesturePlayer.LOG;
                        Object[] curArgs = new Object[1];
                        curArgs[0] = Integer.valueOf(strokeIndex);
                        Logger.probeEnabled();
                        GestureStroke stroke = (GestureStroke) this.sequence.strokes.get(strokeIndex);
                        int pointCount = stroke.points.size();
                        // An empty stroke sends nothing but still takes its turn.
                        if (pointCount != 0) {
                            // The index runs over 0..2n-1, starting at n. For example, with n=3
                            // the positions go 3,4,5,0,1,2 and map to points 2,1,0,0,1,2, a
                            // ping-pong that repeats each end point.
                            int position = (motionEvent / strokesSize + pointCount) % (pointCount * 2);
                            if (position < 0) {
                                position += pointCount;
                            }
                            Point point;
                            if (position < pointCount) {
                                point = (Point) stroke.points.get(position % pointCount);
                            } else {
                                point = (Point) stroke.points.get(pointCount - position % pointCount - 1);
                            }
                            if (!sendGesture("GESTURE_TAG" + stroke.gestureId +this.toString(),2,point.posX,point.posY)) {
                                GesturePlayer.isPlaying = false;
                                return;
                            }
                        }
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                        }
                        motionEvent++;
                    }

                    for(motionEvent = 0;motionEvent<strokesSize;motionEvent++)  {
                        GestureStroke pointList = (GestureStroke) this.sequence.strokes.get(motionEvent);
                        if (pointList.points.isEmpty()) {
                            continue;
                        }
                        int gestureId = 0;
                        gestureId = pointList.gestureId;
                        Point lastPoint = (Point) pointList.points.get(pointList.points.size() - 1);
                        if(!sendGesture("GESTURE_TAG" + gestureId + this.toString(), 1, lastPoint.posX, lastPoint.posY)) {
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

            GesturePlayer.isPlaying = false;
        }
    }
}
