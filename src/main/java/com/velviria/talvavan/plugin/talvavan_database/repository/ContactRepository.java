/*
 * Stores and reads contacts through a singleton that shares the database session with
 * OrderRepository. Inserts convert wrappers to entities with ContactConverter, and the WithOrders
 * variants first write each contact's orders through the order repository. Lookups by contactId
 * can attach that contact's orders back onto the wrapper. Every method first checks that the DAO
 * exists, reads and clear also stop early when the contact table is empty, and clear deletes
 * contacts before orders.
 */
package com.velviria.talvavan.plugin.talvavan_database.repository;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.provider.DatabaseManager;
import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.ContactConverter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ContactRepository extends BaseRepository {

    private static volatile ContactRepository instance;
    protected ContactEntityDao contactDao;
    /**
     * Obtained in the constructor from the same context, so both repositories use the one
     * DatabaseManager session.
     */
    protected OrderRepository orderRepository;

    /**
     * An activity context is swapped for the application context before the DAO and the order
     * repository are looked up.
     */
    private ContactRepository(Context context) {
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }
        contactDao = DatabaseManager.getInstance(context).getDaoSession().getContactEntityDao();
        orderRepository = OrderRepository.getInstance(context);
    }

    public static ContactRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactRepository.class) {
                if (instance == null) {
                    instance = new ContactRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the row id from insertOrReplace, or -1 when the DAO is missing or the wrapper is
     * null. An existing row with the same key is replaced.
     */
    public long insert(ContactWrapper wrapper) {
        if (isUnavailable() || wrapper == null) {
            return -1l;
        }
        return contactDao.insertOrReplace(new ContactConverter().convertToEntity(wrapper));
    }

    /**
     * Writes all converted contacts in one transaction; a null or empty list does nothing.
     */
    public void insertAll(List<ContactWrapper> wrappers) {
        if (isUnavailable() || wrappers == null || wrappers.isEmpty()) {
            return;
        }
        contactDao.insertOrReplaceInTx(new ContactConverter().convertToEntities(wrappers));
    }

    /**
     * 插入联系人及其对应的订单列表
     */
    public long insertWithOrders(ContactWrapper wrapper) {
        // Orders are written first, in their own call, and the contact row afterwards. The return
        // value is the contact's row id, as in insert.
        if (isUnavailable() || wrapper == null) {
            return -1l;
        }
        List<OrderWrapper> orders = wrapper.getOrders();
        if (orders != null && !orders.isEmpty()) {
            orderRepository.insertAll(orders);
        }
        return contactDao.insertOrReplace(new ContactConverter().convertToEntity(wrapper));
    }

    /**
     * 插入多个联系人及其对应的订单列表
     */
    public void insertAllWithOrders(List<ContactWrapper> wrappers) {
        if (isUnavailable() || wrappers == null || wrappers.isEmpty()) {
            return;
        }
        // Each contact's orders go through one insertAll call per contact. Contacts without orders
        // are skipped here but are still inserted below.
        for (ContactWrapper w : wrappers) {
            List<OrderWrapper> orders = w.getOrders();
            if (orders != null && !orders.isEmpty()) {
                orderRepository.insertAll(orders);
            }
        }
        contactDao.insertOrReplaceInTx(new ContactConverter().convertToEntities(wrappers));
    }

    /**
     * The conditions go straight to the query builder's where, so all of them must hold. A missing
     * DAO or an empty table yields an empty list rather than null.
     */
    public List<ContactWrapper> query(WhereCondition condition, WhereCondition... conditions) {
        List<ContactWrapper> result = new ArrayList<>();
        if (isUnavailable() || isEmpty()) {
            return result;
        }
        QueryBuilder<ContactEntity> queryBuilder = contactDao.queryBuilder();
        queryBuilder.where(condition, conditions);
        List<ContactEntity> contacts = queryBuilder.list();
        if (hasItems(contacts)) {
            ContactConverter converter = new ContactConverter();
            for (ContactEntity u : contacts) {
                result.add(converter.convertToWrapper(u));
            }
        }
        return result;
    }

    public ContactWrapper findByKey(String key) {
        if (isUnavailable() || isEmpty()) {
            return null;
        }
        // limit(1) keeps at most the first matching row. Null is returned when nothing matches,
        // the table is empty or the DAO is missing.
        List<ContactEntity> contacts = contactDao.queryBuilder().where(ContactEntityDao.Properties.contactId.eq(key)).limit(1).list();
        ContactWrapper contactWrapper = null;
        if (hasItems(contacts)) {
            ContactEntity entity = contacts.get(0);
            if (entity != null) {
                contactWrapper = new ContactConverter().convertToWrapper(entity);
            }
        }
        return contactWrapper;
    }

    public ContactWrapper findWithOrders(String key) {
        if (isUnavailable() || isEmpty()) {
            return null;
        }
        // Orders are fetched before checking whether a contact matched. They are attached only
        // when a contact entity is found, and may be an empty list.
        List<ContactEntity> contacts = contactDao.queryBuilder().where(ContactEntityDao.Properties.contactId.eq(key)).limit(1).list();
        List<OrderWrapper> orders = null;
        if (orderRepository != null) {
            orders = orderRepository.findByContact(key);
        }
        ContactWrapper contactWrapper = null;
        if (hasItems(contacts)) {
            ContactEntity entity = contacts.get(0);
            if (entity != null) {
                contactWrapper = new ContactConverter().convertToWrapper(entity);
                contactWrapper.setOrders(orders);
            }
        }
        return contactWrapper;
    }

    /**
     * When the contact table is empty, the method returns before orderRepository.clear runs, so
     * stored orders stay in that case.
     */
    public void clear() {
        if (isUnavailable() || isEmpty()) {
            return;
        }
        contactDao.deleteAll();
        orderRepository.clear();
    }

    public boolean isUnavailable() {
        return contactDao == null;
    }

    /**
     * This reads the DAO's row count, so callers check isUnavailable first, as every method here
     * does.
     */
    public boolean isEmpty() {
        return contactDao.count() <= 0;
    }

}
