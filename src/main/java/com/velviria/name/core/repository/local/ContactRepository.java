/*
 * Static helpers over the plugin database. The default contact id goes to preferences, lookups go
 * through the plugin's ContactRepository and OrderRepository, and saves go through
 * ContactSyncHelper tagged with module "qiming". The plugin class shares this class's simple name,
 * so it is written fully qualified.
 */
package com.velviria.name.core.repository.local;

import android.content.Context;
import android.text.TextUtils;

import com.talvavan.pay.ContactSyncHelper;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ServiceModel;
import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.repository.OrderRepository;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.name.core.util.PreferenceWriter;

import java.util.List;

public class ContactRepository {
    //保存默认联系人Id
    public static void saveDefaultPerson(Context context, String contactId) {
        // A null or empty id is ignored, so the previous default stays.
        if (!TextUtils.isEmpty(contactId)) {
            PreferenceWriter.putValue(context, "defalutPerson", contactId);
        }
    }

    /**
     * 根据 contactId 获取联系人信息
     *
     * @param context
     * @param contactId
     * @param withOrders
     * @return
     */
    public static ContactWrapper getContact(Context context, String contactId, boolean withOrders) {
        // A null or empty id returns null before any database access.
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }

        com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository daoUtils = com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository.getInstance(context);
        ContactWrapper contactParam;

        // withOrders selects findWithOrders instead of findByKey.
        if (withOrders) {
            contactParam = daoUtils.findWithOrders(contactId);
        } else {
            contactParam = daoUtils.findByKey(contactId);
        }

        return contactParam;
    }

    /**
     * 通过 出生日期 找到合理的联系人
     * 1. 逐一找到符合出生日期的联系人
     * 2. 逐一查询联系人的订单
     * 3. 返回第一个带有订单的联系人（即之前存在过的联系人）
     *
     * @param context
     * @param birthDay
     * @return
     */
    public static String findContactIdWithOrders(Context context, String birthDay) {

        com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository contactRepository = com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository.getInstance(context);

        // Matches the birthday by equality on the stored value, so birthDay must use the same
        // format as that value.
        List<ContactWrapper> contacts = contactRepository.query(ContactEntityDao.Properties.birthday.eq(birthDay));

        if (!contacts.isEmpty()) {
            // A single match is returned without checking orders. With several matches, the first
            // that has orders wins, and otherwise the first in the list; for example, three
            // matches where only the second has orders return the second's id.
            if (contacts.size() > 1) {
                for (ContactWrapper param : contacts) {
                    OrderRepository daoUtils = OrderRepository.getInstance(context);

                    List<OrderWrapper> params = daoUtils.findByContact(param.getContactId());
                    // A null or empty order list counts as having no orders.
                    if (params != null && params.size() > 0) {
                        return param.getContactId();
                    }
                }
            }

            return contacts.get(0).getContactId();
        }

        // Reached only when no contact has this birthday.
        return null;
    }

    /**
     * 多人
     *
     * @param models
     * @param contactID
     * @param systemOrderNo
     */
    public static void recordServiceModels(Context context, List<ServiceModel> models, String contactID, String systemOrderNo) {
        // Orders and records saved by this class are tagged with this module name.
        String module = "qiming";
        ContactSyncHelper.saveOrders(context, models, contactID, systemOrderNo, module);
    }


    /**
     * 多人
     *
     * @param models
     * @param isFavorite
     */
    public static void recordRecords(Context context, List<RecordModel> models, boolean isFavorite) {
        String module = "qiming";
        ContactSyncHelper.saveContacts(context, models, module, isFavorite);
    }

    /**
     * 单人
     *
     * @param model
     * @param isFavorite
     */
    public static void recordRecord(Context context, RecordModel model, boolean isFavorite) {
        String module = "qiming";
        ContactSyncHelper.saveContact(context, model, module, isFavorite);
    }

    public static void clearDatabase(Context context) {
        // Delegates to the plugin repository's clear(); no module is passed, so what it removes is
        // decided there.
        com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository.getInstance(context).clear();
    }
}
