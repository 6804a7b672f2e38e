package com.pelranor.tvconnector.sdk.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

    private DbConfig schema;

    public DatabaseHelper(Context context, DbConfig dbListener) {
        super(context, dbListener.getName(), dbListener.getFactory(),
                dbListener.getVersion());
        schema = dbListener;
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
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {
        for (Object o : schema.getParams().keySet()) {
            String drop_sql = "DROP TABLE IF EXISTS ";
            String table = (String) o;
            drop_sql += table;
            sqLiteDatabase.execSQL(drop_sql);
        }
        onCreate(sqLiteDatabase);
    }
}
