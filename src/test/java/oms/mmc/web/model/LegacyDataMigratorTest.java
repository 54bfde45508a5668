/*
 * Exercises LegacyDataMigrator.migrateOnlineData on an in-memory database holding legacy person
 * and record tables, where each row carries a Java-serialised object. The helpers serialise a
 * value (bytes), write it as a legacy row whose id column is named after the table (legacyRow),
 * and build a record map that points at person ids (record). The test then checks that only the
 * complete couple yields a row in new_online and that both legacy tables are gone afterwards.
 */
package oms.mmc.web.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import oms.mmc.user.PersonMap;
import oms.mmc.user.RecordMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LegacyDataMigratorTest {

    private static byte[] bytes(Serializable value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(value);
        oos.close();
        return out.toByteArray();
    }

    /**
     * The columns follow the legacy layout "<table>_id", data and md5; the md5 column gets the
     * Base64 text of the data bytes.
     */
    private static void legacyRow(SQLiteDatabase db, String table, String id, byte[] data) {
        ContentValues cv = new ContentValues();
        cv.put(table + "_id", id);
        cv.put("data", data);
        cv.put("md5", Base64.encodeToString(data, Base64.NO_WRAP));
        db.insert(table, null, cv);
    }

    /**
     * Stores the record as a serialised HashMap holding its id, its persons' ids in argument
     * order, and the marriage order under ONLINE_BZAI_HEHUN, then returns the id.
     */
    private static String record(SQLiteDatabase db, String id, String hehunOrder, PersonMap... persons) throws IOException {
        HashMap<String, Object> map = new HashMap<>();
        map.put(RecordMap.RECORD_ID, id);
        ArrayList<String> ids = new ArrayList<>();
        for (PersonMap p : persons) {
            ids.add(p.getID());
        }
        map.put(RecordMap.RECORD_PERSON_IDS, ids);
        map.put("ONLINE_BZAI_HEHUN", hehunOrder);
        legacyRow(db, "record", id, bytes(map));
        return id;
    }

    /** A couple record missing one partner is skipped; the next couple's marriage order is still migrated. */
    @Test
    public void incompleteCoupleIsSkippedNotFatal() throws IOException {
        // Passing null to create opens an in-memory database, so the test starts from an empty
        // one.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The target table comes from OnlineDbHelper's own SQL, so its columns match the ones the
        // migrator writes.
        db.execSQL(OnlineDbHelper.buildCreateTableSql("new_online"));
        for (String table : Arrays.asList("person", "record")) {
            // Besides the id, data and md5 columns, each legacy table gets filler columns c2 and
            // c3, which are left empty.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, " + table + "_id TEXT, c2 TEXT, c3 TEXT, data BLOB, md5 TEXT)");
        }
        PersonMap lone = PersonMap.newInstance("张伟", 1, 631152000000L, 0, "hehun");
        PersonMap husband = PersonMap.newInstance("李雷", 1, 631152000000L, 0, "hehun");
        PersonMap wife = PersonMap.newInstance("韩梅梅", 0, 662688000000L, 0, "hehun");
        for (PersonMap p : Arrays.asList(lone, husband, wife)) {
            legacyRow(db, "person", p.getID(), bytes(p));
        }
        // r1 names only one person, which makes it the incomplete couple; r2 names the husband,
        // then the wife.
        record(db, "r1", "order-1", lone);
        record(db, "r2", "order-2", husband, wife);

        LegacyDataMigrator.migrateOnlineData(db);

        Cursor c = db.query("new_online", new String[]{"orderId", "maleName", "femaleName", "femaleBirthday"}, null, null, null, null, null);
        // There is one row only: r1 produced none, and skipping it did not stop r2 from being
        // migrated.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("order-2", c.getString(0));
        assertEquals("李雷", c.getString(1));
        assertEquals("韩梅梅", c.getString(2));
        // The wife's birth time of 662688000000 ms comes back as 662688000, so the new table holds
        // seconds.
        assertEquals(662688000L, c.getLong(3));
        c.close();
        // Getting no row from sqlite_master means the migration dropped both legacy tables.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('person','record')", null);
        assertFalse(tables.moveToFirst());
        tables.close();
    }
}
