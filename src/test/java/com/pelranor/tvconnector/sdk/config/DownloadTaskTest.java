package com.pelranor.tvconnector.sdk.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelranor.tvconnector.stubs.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * At most three downloads run at once, the rest wait in the TaskQueue; resume(url) goes on
 * from the partial file of a failed start(url, dir), its progress (current, total) counting it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    Host host;
    DownloadTask task;
    String dir;
    Map progress = new HashMap();
    List ended = new ArrayList();

    @After
    public void tearDown() {
        host.stop();
    }

    byte[] serve(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(new File(host.hub.dataDir(), "files/" + name).toPath(), bytes);
        return bytes;
    }

    boolean done(int count) throws Exception {
        return host.runUntil(() -> ended.size() == count && task.runningTasks.isEmpty() && task.queue.size() == 0, 10000);
    }

    boolean threeFinished() {
        Object[] running = task.runningTasks.toArray();
        for (int i = 0; i < running.length; i++) {
            if (!((DownloadItem) running[i]).finished) {
                return false;
            }
        }
        return running.length == 3;
    }

    @Test
    public void threeRunAtOnceTheRestWaitAndResumeContinues() throws Exception {
        host = Host.prepare(false);
        task = DownloadTask.getInstance(host.app);
        task.setCallback(new Recorder());
        dir = Environment.getExternalStorageDirectory() + "/dl/";
        byte[][] files = new byte[5][];
        for (int i = 0; i < 5; i++) {
            files[i] = serve(i + ".bin", 100000 + i);
            task.start(host.hub.base() + "/files/" + i + ".bin", dir);
        }
        // a finished item leaves runningTasks on the main looper, which this loop does not run
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !threeFinished(); ) {
            Thread.sleep(50);
        }
        assertEquals(3, task.runningTasks.size());
        assertEquals(2, task.queue.size());
        assertTrue(done(5));
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(files[i], Files.readAllBytes(new File(dir, i + ".bin").toPath()));
        }

        final String url = host.hub.base() + "/files/r.bin";
        task.start(url, dir);
        assertTrue(done(6));
        byte[] served = serve("r.bin", 8000000);
        byte[] part = new byte[1000000];
        Arrays.fill(part, (byte) 'x');
        Files.write(new File(dir, "r.bin.tmp").toPath(), part);
        task.resume(url);
        assertTrue(done(7) && host.runUntil(() -> progress.containsKey(url), 5000));
        assertEquals("8000000/8000000", progress.get(url));
        System.arraycopy(part, 0, served, 0, part.length);
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "r.bin").toPath()));
    }

    final class Recorder implements ProgressCallback {
        public void onStart(String id) {
        }

        public void onProgress(String id, long current, long total) {
            progress.put(id, current + "/" + total);
        }

        public void onFinish(String id) {
            ended.add(id);
        }
    }
}
