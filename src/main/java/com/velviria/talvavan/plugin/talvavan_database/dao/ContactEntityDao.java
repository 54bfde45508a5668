package com.velviria.talvavan.plugin.talvavan_database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_ENTITY" (in the shape greendao 3.2.2's generator writes).
 */
public class ContactEntityDao extends AbstractDao<ContactEntity, Long> {

    public static final String TABLENAME = "CONTACT_ENTITY";

    /**
     * Properties of entity ContactEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property contactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property gender = new Property(3, int.class, "gender", false, "GENDER");
        public final static Property calendarType = new Property(4, String.class, "calendarType", false, "CALENDAR_TYPE");
        public final static Property birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property umixTime = new Property(6, long.class, "umixTime", false, "UMIX_TIME");
        public final static Property defaultHour = new Property(7, String.class, "defaultHour", false, "DEFAULT_HOUR");
        public final static Property timeZone = new Property(8, int.class, "timeZone", false, "TIME_ZONE");
        public final static Property isExample = new Property(9, boolean.class, "isExample", false, "IS_EXAMPLE");
        public final static Property appId = new Property(10, String.class, "appId", false, "APP_ID");
        public final static Property extra = new Property(11, String.class, "extra", false, "EXTRA");
    }

    public ContactEntityDao(DaoConfig config) {
        super(config);
    }

    public ContactEntityDao(DaoConfig config, TalvavanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT UNIQUE ," + // 1: contactId
                "\"NAME\" TEXT ," + // 2: name
                "\"GENDER\" INTEGER NOT NULL ," + // 3: gender
                "\"CALENDAR_TYPE\" TEXT ," + // 4: calendarType
                "\"BIRTHDAY\" TEXT ," + // 5: birthday
                "\"UMIX_TIME\" INTEGER NOT NULL ," + // 6: umixTime
                "\"DEFAULT_HOUR\" TEXT ," + // 7: defaultHour
                "\"TIME_ZONE\" INTEGER NOT NULL ," + // 8: timeZone
                "\"IS_EXAMPLE\" INTEGER NOT NULL ," + // 9: isExample
                "\"APP_ID\" TEXT ," + // 10: appId
                "\"EXTRA\" TEXT);"); // 11: extra
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getGender());
        String calendarType = entity.getCalendarType();
        if (calendarType != null) {
            stmt.bindString(5, calendarType);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        stmt.bindLong(7, entity.getUmixTime());
        String defaultHour = entity.getDefaultHour();
        if (defaultHour != null) {
            stmt.bindString(8, defaultHour);
        }
        stmt.bindLong(9, entity.getTimeZone());
        stmt.bindLong(10, entity.getIsExample() ? 1L : 0L);
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(11, appId);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getGender());
        String calendarType = entity.getCalendarType();
        if (calendarType != null) {
            stmt.bindString(5, calendarType);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }
        stmt.bindLong(7, entity.getUmixTime());
        String defaultHour = entity.getDefaultHour();
        if (defaultHour != null) {
            stmt.bindString(8, defaultHour);
        }
        stmt.bindLong(9, entity.getTimeZone());
        stmt.bindLong(10, entity.getIsExample() ? 1L : 0L);
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(11, appId);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactEntity readEntity(Cursor cursor, int offset) {
        ContactEntity entity = new ContactEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.getInt(offset + 3));
        entity.setCalendarType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUmixTime(cursor.getLong(offset + 6));
        entity.setDefaultHour(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeZone(cursor.getInt(offset + 8));
        entity.setIsExample(cursor.getShort(offset + 9) != 0);
        entity.setAppId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
