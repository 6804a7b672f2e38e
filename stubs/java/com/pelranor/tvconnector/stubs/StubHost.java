/*
 * Stand-in for the TV the game runs on: the host's run settings for HostRun (the start command) and
 * for tests. It grants the permissions the game's manifest asks for, gives the process a real pid
 * (VmDetector reads /proc/<pid>/maps), mounts external storage, starts the stub game-hub server on a
 * fresh copy of stubs/hub (system property stubs.dir, set by surefire), points the SDK's saved
 * server URLs at it and plugs in the stand-in gamepad.
 */
package com.pelranor.tvconnector.stubs;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public final class StubHost {
    static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    static GameHubServer server;
    static int gamepadId;

    /**
     * Sets the host up and returns the running game-hub server (the one prepared before, if still
     * running, is stopped first). Stop it with server.stop() when done.
     */
    public static GameHubServer prepare(Application app) throws IOException {
        Shadows.shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (server != null) {
            try {
                server.stop();
            } catch (Exception e) {
                // already stopped by its test
            }
        }
        File dataDir = Files.createTempDirectory("game-hub").toFile();
        copyDir(hubDir(), dataDir);
        server = GameHubServer.start(dataDir);
        server.pointSettings(app);
        gamepadId = StubGamepad.register();
        return server;
    }

    /**
     * Prints the SDK's log (android.util.Log) to stdout.
     */
    public static void printLog() {
        ShadowLog.stream = System.out;
    }

    /** stubs/ of the checkout. */
    public static File stubsDir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    /** The shipped server data, stubs/hub/. */
    public static File hubDir() {
        return new File(stubsDir(), "hub");
    }

    /** The running server's own copy of stubs/hub, for a test to edit. */
    public static File dataDir() {
        return server.dataDir();
    }

    public static GameHubServer server() {
        return server;
    }

    /** The stand-in pad's InputDevice id (see StubGamepad). */
    public static int gamepadId() {
        return gamepadId;
    }

    static void copyDir(File from, File to) throws IOException {
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) {
            throw new IOException("no such directory: " + from.getAbsolutePath());
        }
        for (int i = 0; i < children.length; i++) {
            File target = new File(to, children[i].getName());
            if (children[i].isDirectory()) {
                copyDir(children[i], target);
            } else {
                Files.copy(children[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
