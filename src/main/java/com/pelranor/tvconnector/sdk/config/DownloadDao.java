package com.pelranor.tvconnector.sdk.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 下载记录（SQLite 数据库 tvuoosdk_download.db 的 download 表）：下载完成的 URL 和文件路径。
 */
final class DownloadDao {
    private static DatabaseHelper helper;

    DownloadDao(Context context) {
        DbConfig config = new DbConfig("tvuoosdk_download.db");
        config.putParam("download", "CREATE TABLE download (id TEXT PRIMARY KEY, path TEXT)");
        helper = new DatabaseHelper(context, config);
    }

    /**
     * 没有该 id 的记录时插入一条
     */
    static void addIfAbsent(String id, String path) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM download WHERE id = ?", new String[] { id });
        try {
            if (!cursor.moveToFirst())
                db.execSQL("INSERT INTO download (id, path) VALUES (?, ?)", new Object[] { id, path });
        } finally {
            cursor.close();
        }
    }
}
