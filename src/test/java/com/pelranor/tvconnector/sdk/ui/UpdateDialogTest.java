package com.pelranor.tvconnector.sdk.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.pelranor.tvconnector.sdk.config.UpdateInfo;
import com.pelranor.tvconnector.sdk.ui.view.ViewHelper;
import com.pelranor.tvconnector.stubs.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * UpdateDialog shown after the SDK started, the update file missing on the server: state 3;
 * retry once it is there: 100%, state 4, install opens the installer on the downloaded file,
 * recorded in the database; not now closes it. The figure (current/total) rises to 100.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void missingFileFailsRetryDownloadsAndInstallOpensIt() throws Exception {
        host = Host.launch(false);
        Activity hello = host.runUntilScreen(HelloActivity.class, 15000);
        File served = new File(host.hub.dataDir(), "files/update.apk");
        served.delete();
        final UpdateDialog dialog = new UpdateDialog(hello, false);
        dialog.show();
        final TextView title = (TextView) dialog.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_txt1"));
        TextView button = (TextView) dialog.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_network_error_btn1"));
        assertEquals("特技狂飙3D 新版本", title.getText().toString());

        button.performClick();
        assertTrue(host.runUntil(() -> title.getText().toString().equals("更新中止,网络可能出现异常"), 10000));
        byte[] bytes = new byte[8000000];
        new Random(10).nextBytes(bytes);
        Files.write(served.toPath(), bytes);
        // served at 4 MB/s, so the download takes about 2 s and reports on its way
        Files.write(new File(host.hub.dataDir(), "files.rate").toPath(), "4000000".getBytes());
        final List figures = new ArrayList();
        dialog.progressText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                figures.add(Integer.valueOf(s.toString().replace("%", "")));
            }
        });
        button.performClick();
        assertTrue(host.runUntil(() -> dialog.progressText.getText().toString().equals("100%")
                && title.getText().toString().equals("您现在可以安装最新版本"), 10000));
        boolean onTheWay = false;
        for (int i = 0; i < figures.size(); i++) {
            int figure = ((Integer) figures.get(i)).intValue();
            onTheWay |= figure > 0 && figure < 100;
            assertTrue("not rising: " + figures, i == 0 || figure >= (Integer) figures.get(i - 1));
        }
        assertTrue("no figure on the way: " + figures, onTheWay);

        button.performClick();
        Intent install = Shadows.shadowOf(host.app).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), ".tvuoosdk/" + hello.getPackageName() + "/update.apk");
        assertEquals("file://" + apk.getAbsolutePath(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        Cursor row = SQLiteDatabase.openDatabase(hello.getDatabasePath("tvuoosdk_download.db").getPath(), null, 0)
                .rawQuery("SELECT path FROM download WHERE id = ?", new String[] { UpdateInfo.getInstance().getUpdateUrl() });
        assertTrue(row.moveToFirst());
        assertEquals(apk.getAbsolutePath(), row.getString(0));

        dialog.findViewById(ViewHelper.getViewId(hello, "tvuoosdk_network_error_btn2")).performClick();
        assertFalse(dialog.isShowing());
    }
}
