/*
 * Stand-in for SQLCipher for Android (net.sqlcipher), whose native code does not load on the JVM
 * used here. It hands every call on to android.database.sqlite and does NOT encrypt: the password
 * given to getWritableDatabase is ignored and the database file is plain SQLite.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
