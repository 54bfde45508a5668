/*
 * Stand-in: SQLCipher's cursor type (net.sqlcipher.Cursor). SQLCipher's native code runs on Android devices only, so
 * the stand-in cursor is Android's own SQLite cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
