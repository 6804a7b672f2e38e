/*
 * Opens a SQLite database described by a DbConfig, which supplies name, cursor factory and
 * version, while its params map holds the schema: keys are used as table names and values as SQL
 * statements. On creation every value is executed; when the version rises, onUpgrade drops each
 * key's table and runs all statements again, so stored rows are lost.
 */
package com.pelranor.tvconnector.sdk.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    private DbConfig schema;

    public DatabaseHelper(Context context, DbConfig config) {
        super(context, config.getName(), config.getFactory(),
                config.getVersion());
        schema = config;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (Object o : schema.getParams().keySet()) {
            String param = (String) schema.getParams().get(o);
            sqLiteDatabase.execSQL(param);
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        for (Object o : schema.getParams().keySet()) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + (String) o);
        }
        onCreate(sqLiteDatabase);
    }
}
