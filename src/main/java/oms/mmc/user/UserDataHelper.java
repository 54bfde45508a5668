package oms.mmc.user;

import android.database.Cursor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import oms.mmc.util.Logger;

/**
 * Reads the legacy person rows: column 4 holds the serialized PersonMap, as in the record table.
 */
public class UserDataHelper {

    /** The person of the cursor's current row, or null when its data cannot be read. */
    public static PersonMap readPerson(Cursor cursor) {
        // Column 4 is fixed, so the query must put the serialized PersonMap at that index.
        byte[] data = cursor.getBlob(4);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Any read or cast failure gives null, the same as a missing blob.
                return (PersonMap) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.error("UserDataHelper", "unreadable person data", e);
            return null;
        }
    }

    public static String toBase64(byte[] data) {
        // NO_WRAP keeps the output on one line; null passes through as null.
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
