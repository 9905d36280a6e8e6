/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native code does not load on the JVM
 * used here. It hands every call on to android.database.sqlite and does NOT encrypt: the password
 * given to getWritableDatabase is ignored and the database file is plain SQLite.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    /**
     * Takes Android's CursorFactory, where SQLCipher's helper takes its own net.sqlcipher one.
     */
    public SQLiteOpenHelper(Context context, String name,
                            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * The password is not used: the database is not encrypted.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        android.database.sqlite.SQLiteDatabase opened;
        try {
            opened = helper.getWritableDatabase();
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
        if (database == null || database.database != opened) {
            database = new SQLiteDatabase(opened);
        }
        return database;
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }
}
