package com.velviria.talvavan.plugin.talvavan_database.dao;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session (in the shape greendao 3.2.2's generator writes).
 */
public class TalvavanDaoSession extends AbstractDaoSession {

    private final DaoConfig contactEntityDaoConfig;
    private final DaoConfig orderEntityDaoConfig;

    private final ContactEntityDao contactEntityDao;
    private final OrderEntityDao orderEntityDao;

    public TalvavanDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        contactEntityDaoConfig = daoConfigMap.get(ContactEntityDao.class).clone();
        contactEntityDaoConfig.initIdentityScope(type);

        orderEntityDaoConfig = daoConfigMap.get(OrderEntityDao.class).clone();
        orderEntityDaoConfig.initIdentityScope(type);

        contactEntityDao = new ContactEntityDao(contactEntityDaoConfig, this);
        orderEntityDao = new OrderEntityDao(orderEntityDaoConfig, this);

        registerDao(ContactEntity.class, contactEntityDao);
        registerDao(OrderEntity.class, orderEntityDao);
    }

    public void clear() {
        contactEntityDaoConfig.clearIdentityScope();
        orderEntityDaoConfig.clearIdentityScope();
    }

    public ContactEntityDao getContactEntityDao() {
        return contactEntityDao;
    }

    public OrderEntityDao getOrderEntityDao() {
        return orderEntityDao;
    }
}
