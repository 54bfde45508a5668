package com.velviria.talvavan.plugin.talvavan_database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_ENTITY" (in the shape greendao 3.2.2's generator writes).
 */
public class OrderEntityDao extends AbstractDao<OrderEntity, Long> {

    public static final String TABLENAME = "ORDER_ENTITY";

    /**
     * Properties of entity OrderEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property orderId = new Property(1, String.class, "orderId", false, "ORDER_ID");
        public final static Property contactId = new Property(2, String.class, "contactId", false, "CONTACT_ID");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property service = new Property(5, String.class, "service", false, "SERVICE");
        public final static Property extendInfo = new Property(6, String.class, "extendInfo", false, "EXTEND_INFO");
        public final static Property createDate = new Property(7, String.class, "createDate", false, "CREATE_DATE");
        public final static Property purchaseDate = new Property(8, String.class, "purchaseDate", false, "PURCHASE_DATE");
        public final static Property appId = new Property(9, String.class, "appId", false, "APP_ID");
        public final static Property extra = new Property(10, String.class, "extra", false, "EXTRA");
    }

    public OrderEntityDao(DaoConfig config) {
        super(config);
    }

    public OrderEntityDao(DaoConfig config, TalvavanDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" TEXT ," + // 1: orderId
                "\"CONTACT_ID\" TEXT ," + // 2: contactId
                "\"TITLE\" TEXT ," + // 3: title
                "\"CONTENT\" TEXT ," + // 4: content
                "\"SERVICE\" TEXT ," + // 5: service
                "\"EXTEND_INFO\" TEXT ," + // 6: extendInfo
                "\"CREATE_DATE\" TEXT ," + // 7: createDate
                "\"PURCHASE_DATE\" TEXT ," + // 8: purchaseDate
                "\"APP_ID\" TEXT ," + // 9: appId
                "\"EXTRA\" TEXT);"); // 10: extra
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String service = entity.getService();
        if (service != null) {
            stmt.bindString(6, service);
        }
        String extendInfo = entity.getExtendInfo();
        if (extendInfo != null) {
            stmt.bindString(7, extendInfo);
        }
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
        String purchaseDate = entity.getPurchaseDate();
        if (purchaseDate != null) {
            stmt.bindString(9, purchaseDate);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(10, appId);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(3, contactId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String service = entity.getService();
        if (service != null) {
            stmt.bindString(6, service);
        }
        String extendInfo = entity.getExtendInfo();
        if (extendInfo != null) {
            stmt.bindString(7, extendInfo);
        }
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(8, createDate);
        }
        String purchaseDate = entity.getPurchaseDate();
        if (purchaseDate != null) {
            stmt.bindString(9, purchaseDate);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(10, appId);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(11, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrderEntity readEntity(Cursor cursor, int offset) {
        OrderEntity entity = new OrderEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrderEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setService(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtendInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPurchaseDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtra(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(OrderEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrderEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OrderEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
