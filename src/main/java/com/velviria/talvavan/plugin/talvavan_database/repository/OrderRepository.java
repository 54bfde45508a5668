/*
 * Gives singleton access to order rows in the shared database session. insertAll writes converted
 * wrappers in one transaction, findByContact returns every order whose contactId matches, and
 * clear deletes all rows. Each method returns early when the DAO is missing, and reads and clear
 * also return early when the table has no rows.
 */
package com.velviria.talvavan.plugin.talvavan_database.repository;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.dao.OrderEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.provider.DatabaseManager;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.OrderConverter;

import java.util.ArrayList;
import java.util.List;

public class OrderRepository extends BaseListRepository {

    private static volatile OrderRepository instance;
    private OrderEntityDao orderDao;

    private OrderRepository(Context context) {
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }
        orderDao = DatabaseManager.getInstance(context).getDaoSession().getOrderEntityDao();
    }

    public static OrderRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderRepository.class) {
                if (instance == null) {
                    instance = new OrderRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Rows with an existing key are replaced rather than duplicated; a null or empty list does
     * nothing.
     */
    public void insertAll(List<OrderWrapper> orders) {
        if (isUnavailable() || orders == null || orders.isEmpty()) {
            return;
        }
        orderDao.insertOrReplaceInTx(new OrderConverter().convertToEntities(orders));
    }

    /**
     * Always returns a list, which is empty when the DAO is missing, the table is empty or no
     * order matches. Unlike the contact lookup, it has no limit, so all matching orders come back.
     */
    public List<OrderWrapper> findByContact(String key) {
        List<OrderWrapper> result = new ArrayList<>();
        if (isUnavailable() || isEmpty()) {
            return result;
        }
        List<OrderEntity> orders = orderDao.queryBuilder().where(OrderEntityDao.Properties.contactId.eq(key)).list();
        if (hasItems(orders)) {
            OrderConverter converter = new OrderConverter();
            for (OrderEntity p : orders) {
                result.add(converter.convertToWrapper(p));
            }
        }
        return result;
    }

    public void clear() {
        if (isUnavailable() || isEmpty()) {
            return;
        }
        orderDao.deleteAll();
    }

    public boolean isUnavailable() {
        return orderDao == null;
    }

    /**
     * Used as a guard before reads and clear. It calls count on the DAO, so isUnavailable is
     * checked before it.
     */
    public boolean isEmpty() {
        return orderDao.count() <= 0;
    }

}
