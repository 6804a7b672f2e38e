package com.pelranor.tvconnector.sdk;

import android.hardware.SensorEvent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelranor.tvconnector.sdk.bean.MotionData;
import com.pelranor.tvconnector.sdk.utils.InputHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.Socket;

/**
 * Reads one phone's message lines (format in PelranorConnectManager) and injects them.
 */
final class PhoneReaderThread extends Thread {
    private final PelranorConnectManager manager;

    private final Socket socket;

    private final int id;

    private boolean hello = false;

    private long downTime = 0;

    PhoneReaderThread(PelranorConnectManager manager, Socket socket, int id) {
        this.manager = manager;
        this.socket = socket;
        this.id = id;
    }

    @Override
    public final void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    handleLine(line);
                } catch (Exception e) {
                    PelranorConnectManager.LOG.error("bad message " + line + " " + e);
                }
            }
        } catch (Exception e) {
            PelranorConnectManager.LOG.info("phone " + this.id + " read ended " + e);
        }
        try {
            this.socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.manager.removeConnection(this.socket);
        if (this.hello) {
            this.manager.mainHandler.post(new DisconnectedToast(this.id));
        }
    }

    private void handleLine(String line) throws Exception {
        String[] parts = line.split(" ");
        if (parts[0].equals("HELLO")) {
            String name = line.substring(parts[0].length() + parts[1].length() + 2);
            this.hello = true;
            this.manager.mainHandler.post(new ConnectedToast(this.id, name,
                    this.socket.getInetAddress().getHostAddress(), this.socket.getPort(), Integer.parseInt(parts[1])));
            if (this.manager.callback != null) {
                this.manager.mainHandler.post(new ConnectCallbackRunnable(this.manager.callback));
            }
        } else if (parts[0].equals("KEY")) {
            // The key code is the scan code too, so keys held together keep their own down/up state.
            int keyCode = Integer.parseInt(parts[2]);
            KeyEvent event = new KeyEvent(0, 0, Integer.parseInt(parts[1]), keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, keyCode);
            InputHelper.handler.obtainMessage(1, event).sendToTarget();
        } else if (parts[0].equals("MOTION")) {
            MotionData data = new MotionData();
            data.deviceId = Integer.parseInt(parts[1]);
            data.action = Integer.parseInt(parts[2]);
            data.leftX = Float.parseFloat(parts[3]);
            data.leftY = Float.parseFloat(parts[4]);
            data.rightX = Float.parseFloat(parts[5]);
            data.rightY = Float.parseFloat(parts[6]);
            data.hatX = Float.parseFloat(parts[7]);
            data.hatY = Float.parseFloat(parts[8]);
            InputHelper.handler.obtainMessage(0, data).sendToTarget();
        } else if (parts[0].equals("TOUCH")) {
            int action = Integer.parseInt(parts[1]);
            long now = SystemClock.uptimeMillis();
            if (action == MotionEvent.ACTION_DOWN) {
                this.downTime = now;
            }
            MotionEvent event = MotionEvent.obtain(this.downTime, now, action,
                    Float.parseFloat(parts[2]), Float.parseFloat(parts[3]), 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            // injected here, so the phone's touches arrive in the order it sent them
            new PointerSyncTask(event).run();
        } else if (parts[0].equals("TILT")) {
            // SensorEvent's constructors are hidden, so the (int valueSize) one is called by reflection.
            Constructor constructor = SensorEvent.class.getDeclaredConstructor(new Class[] { Integer.TYPE });
            constructor.setAccessible(true);
            SensorEvent event = (SensorEvent) constructor.newInstance(new Object[] { Integer.valueOf(3) });
            event.values[0] = Float.parseFloat(parts[1]);
            event.values[1] = Float.parseFloat(parts[2]);
            event.values[2] = Float.parseFloat(parts[3]);
            event.timestamp = SystemClock.elapsedRealtimeNanos();
            SensorHub.getInstance().dispatchEvent(event);
        } else {
            PelranorConnectManager.LOG.error("unknown message " + line);
        }
    }
}
