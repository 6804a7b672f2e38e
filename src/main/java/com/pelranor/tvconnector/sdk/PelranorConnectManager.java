package com.pelranor.tvconnector.sdk;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelranor.tvconnector.sdk.utils.InputHelper;
import com.pelranor.tvconnector.sdk.utils.Logger;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets a phone act as a gamepad. Listens on the port set in SharedPreferences "SHAREKGAME" int
 * "SHARE_CONNECT_PORT" (default 9527, 0 = any free port) and reads each phone's messages on its own
 * thread. Connect and disconnect are toasted and the callback hears of each connect, all on the
 * main looper.
 *
 * Message format: UTF-8 text, one message a line, fields split by single spaces:
 *   HELLO type name                                  first line: phone kind (int) and name (rest of line)
 *   KEY action keyCode                               KeyEvent action and key code (its scan code too)
 *                                                    -> InputHelper (what 1)
 *   MOTION deviceId action lx ly rx ry hx hy         pad sticks and hat, floats -> InputHelper (what 0)
 *   TOUCH action x y                                 MotionEvent action, screen pixels -> PointerSyncTask
 *   TILT x y z                                       accelerometer values -> SensorHub
 * Unknown lines are logged and skipped.
 */
public final class PelranorConnectManager {
    static Logger LOG = Logger.getLogger(PelranorConnectManager.class);

    static PelranorConnectManager instance;

    static Instrumentation instrumentation = new Instrumentation();

    Context context;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    Callback callback;

    private ServerSocket serverSocket;

    private int port;

    private int nextId = 0;

    private List connections = new ArrayList();

    private PelranorConnectManager(Context context) {
        this.context = context;
    }

    public static synchronized PelranorConnectManager getInstance() {
        if (instance == null) {
            instance = new PelranorConnectManager(PelranorManager.getInstance().getContext());
        }
        return instance;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final int getPort() {
        return this.port;
    }

    /**
     * Does nothing while already listening.
     */
    public final synchronized void start() {
        if (this.serverSocket != null) {
            return;
        }
        InputHelper.start();
        try {
            this.serverSocket = new ServerSocket(this.context.getSharedPreferences("SHAREKGAME",
                    Context.MODE_PRIVATE).getInt("SHARE_CONNECT_PORT", 9527));
            this.port = this.serverSocket.getLocalPort();
            LOG.info("listening on " + this.port);
            new PhoneAcceptThread(this, this.serverSocket).start();
        } catch (Exception e) {
            LOG.error("start failed " + e);
            this.serverSocket = null;
        }
    }

    public final synchronized void stop() {
        try {
            if (this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.serverSocket = null;
        synchronized (this.connections) {
            for (int i = 0; i < this.connections.size(); i++) {
                try {
                    ((Socket) this.connections.get(i)).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.connections.clear();
        }
    }

    final void addConnection(Socket socket) {
        synchronized (this.connections) {
            this.connections.add(socket);
            this.nextId++;
            new PhoneReaderThread(this, socket, this.nextId).start();
        }
    }

    final void removeConnection(Socket socket) {
        synchronized (this.connections) {
            this.connections.remove(socket);
        }
    }
}
