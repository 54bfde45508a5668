/*
 * The order migration service the home screen starts on every start. It moves the naming orders of the older order
 * store (OrderStore, app id NAMING, keyed by NamingPayBase.buildNamingKey of the birth time) into the contacts
 * database: every contact with that birth time gets the services the order's pay key stands for, unless it has them
 * already. The older store is left as it is, for the reminder reads it.
 */
package com.velviria.name.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.talvavan.pay.PayManager;
import com.talvavan.pay.model.ServiceModel;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.pay.OrderChecker;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.talvavan.plugin.talvavan_database.dao.ContactEntityDao;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.order.OrderMap;
import oms.mmc.order.OrderStore;

public class OrderMigrationService extends IntentService {

    public OrderMigrationService() {
        super("OrderMigrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only contacts with a birthday are read, as the match below parses it.
        List<ContactWrapper> contacts = com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository
                .getInstance(this).query(ContactEntityDao.Properties.birthday.isNotNull());
        // This runs on every start and changes nothing in the order store, so each naming order is
        // seen again each time.
        for (OrderMap order : OrderStore.getOrders(this)) {
            if (!"NAMING".equals(order.getAppId())) {
                continue;
            }
            // The pay keys stand for the services as NamingPayHelper pairs them; the all-naming key for all three.
            String payCode = order.getString("paycode");
            // The all-naming key stands for all three services at once.
            boolean all = NamingPayBase.allNamingKey.equals(payCode);
            // Several contacts can share one birth time, and each of them gets the services.
            for (ContactWrapper contact : contacts) {
                if (!order.getFingerPrint().equals(NamingPayBase.buildNamingKey(PayManager.parseDate(contact.getBirthday())))) {
                    continue;
                }
                // The contact is read again by id, so that the checks below see the services it
                // holds.
                ContactWrapper paid = ContactRepository.getContact(this, contact.getContactId(), true);
                List<ServiceModel> services = new ArrayList<>();
                // Each service is added only if the contact lacks it. Repeating the run therefore
                // adds no second copy.
                if ((all || NamingPayBase.zixuanKey.equals(payCode)) && !OrderChecker.hasZixuanOrder(paid)) {
                    services.add(service("zixuanqiming"));
                }
                if ((all || NamingPayBase.tuijianKey.equals(payCode)) && !OrderChecker.hasTuijianOrder(paid)) {
                    services.add(service("tuijianqiming"));
                }
                if ((all || NamingPayBase.tianjiangKey.equals(payCode)) && !OrderChecker.hasJixiangOrder(paid)) {
                    services.add(service("jixiangqiming"));
                }
                ContactRepository.recordServiceModels(this, services, order.getOrderId(), contact.getContactId());
            }
        }
    }

    private static ServiceModel service(String name) {
        ServiceModel serviceModel = new ServiceModel();
        serviceModel.setName(name);
        return serviceModel;
    }
}
