/*
 * Turns a Gesture into per-pointer strokes of screen points and plays them on a GestureThread. The
 * constructor scales each (x, y) pair through the manager's GestureRegistry, keeps one stroke per
 * Mulp, and records the longest stroke in maxLength. GestureThread uses maxLength as its step
 * count in mode 0. start launches a thread only when running is clear and no earlier thread is
 * still active. stop cancels every recorded thread and empties the list, so a later start can run
 * again.
 */
package com.pelranor.tvconnector.sdk;

import android.util.Pair;

import com.pelranor.tvconnector.sdk.bean.Gesture;
import com.pelranor.tvconnector.sdk.bean.Mulp;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GesturePlayer {
    static Logger LOG;
    /**
     * Shared by all players: while one GestureThread is playing, the run of any other
     * GestureThread returns at once without sending anything.
     */
    static boolean isPlaying;
    int mode;
    private int groupId;
    List strokes;
    int maxLength;
    private List threads;
    private boolean running;
    private PelranorManager manager;
    private GestureRegistry sessionManager;

    static {
        GesturePlayer.LOG = Logger.getLogger(GesturePlayer.class);
        GesturePlayer.isPlaying = false;
    }

    public GesturePlayer(PelranorManager manager, Gesture gesture) {
        super();
        this.strokes = new ArrayList();
        this.maxLength = 0;
        this.threads = new ArrayList();
        this.running = false;
        this.manager = manager;
        this.sessionManager = manager.getSessionManager();
        this.buildStrokes(gesture);
    }

    private void buildStrokes(Gesture gesture) {
        // Read by GestureThread: 0 plays the strokes once, 1 loops until the thread is cancelled.
        this.mode = gesture.action;
        this.groupId = gesture.keyValue;
        int mulpCount = gesture.mulps.size();
        for(int i =0; i <mulpCount;i++) {
            GestureStroke stroke = new GestureStroke();
            Mulp mulp = (Mulp) gesture.mulps.get(i);
            stroke.gestureId = mulp.pointerId;
            for (int j = 0; j < mulp.points.size(); ++j) {
                Pair pair = (Pair) mulp.points.get(j);
                Point point = new Point();
                // Pair values must be Doubles; any other boxed type fails the cast with
                // ClassCastException.
                point.posX = sessionManager.scaleX(((Double)pair.first).floatValue());
                point.posY = sessionManager.scaleY(((Double) pair.second).floatValue());
                stroke.points.add(point);
            }

            strokes.add(stroke);
        }

        // Example: strokes of 3 and 5 points give maxLength 5.
        for (int i = 0; i < strokes.size(); ++i) {
            GestureStroke stroke = (GestureStroke) strokes.get(i);
            maxLength = Math.max(maxLength, stroke.points.size());
        }
     }

    public final synchronized void start() {
        LOG.debug("isDown = " + this.running + " , " + this.threads.size() + " ,lock =  " + GesturePlayer.isPlaying);
        // running stays true until stop, so repeated start calls between start and stop do
        // nothing.
        if(!this.running) {
            int i;
            for(i = 0; i < this.threads.size(); ++i) {
                // A thread from an earlier start that has not been cancelled blocks a new one.
                if(((GestureThread)this.threads.get(i)).isActive()) {
                    return;
                }
            }

            this.running = true;
            GestureThread thread = new GestureThread(this);
            this.threads.add(thread);
            thread.start();
        }
    }

    public final synchronized void stop() {
        // In mode 1 a cancelled thread stops at its next check of active; mode 0 never reads
        // active and finishes its pass.
        this.running = false;
        int i;
        for(i = 0; i < this.threads.size(); ++i) {
            ((GestureThread)this.threads.get(i)).cancel();
        }
        this.threads.clear();
    }
}
