/*
 * Turns RecordModel contacts and their ServiceModel services into ContactWrapper and OrderWrapper
 * objects and writes them through the talvavan-database repositories. buildContactWrapper copies
 * the contact fields and, when orders are wanted, calls buildOrderWrappers to attach one order per
 * service. The save methods then choose between the plain insert and the with-orders insert, using
 * the same saveOrders flag that decided whether orders were attached.
 */
package com.talvavan.pay;

import android.content.Context;
import android.text.TextUtils;

import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.talvavan.pay.model.ServiceModel;
import com.velviria.talvavan.plugin.talvavan_database.repository.ContactRepository;
import com.velviria.talvavan.plugin.talvavan_database.repository.OrderRepository;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对接 talvavan-database，同步保存联系人及订单数据
 */

public class ContactSyncHelper {
    /**
     * 保存一条联系人
     */
    public static void saveContact(Context context, RecordModel contact, String appId,
                                   boolean saveOrders) {
        // Contacts saved this way are never marked as examples.
        saveContactRecord(context, contact, false, appId, saveOrders);
    }

    /**
     * 保存一条联系人
     */
    public static void saveContactRecord(Context context, RecordModel contact, boolean
            isExample, String appId, boolean saveOrders) {
        ContactRepository contactRepository = ContactRepository.getInstance(context);
        ContactWrapper contactWrapper = buildContactWrapper(appId, contact, isExample, saveOrders);
        // The saveOrders flag is passed both to the builder and to this branch, so the insert
        // variant always matches whether orders were attached.
        if (saveOrders) {
            contactRepository.insertWithOrders(contactWrapper);
        } else {
            contactRepository.insert(contactWrapper);
        }
    }

    /**
     * 保存联系人列表
     */
    public static void saveContacts(Context context, List<RecordModel> contacts, String
            appId, boolean saveOrders) {
        ContactRepository contactRepository = ContactRepository.getInstance(context);
        List<ContactWrapper> contactWrappers = new ArrayList<>();
        // Every contact in the list is built with isExample false, and all of them are written in
        // one insertAll or insertAllWithOrders call.
        for (RecordModel contact : contacts) {
            ContactWrapper contactWrapper = buildContactWrapper(appId, contact, false,
                    saveOrders);
            contactWrappers.add(contactWrapper);
        }

        if (saveOrders) {
            contactRepository.insertAllWithOrders(contactWrappers);
        } else {
            contactRepository.insertAll(contactWrappers);
        }
    }

    /**
     * 保存单独订单到 talvavan-database 数据库 OrderWrapper
     */
    public static void saveOrders(Context context, List<ServiceModel> services, String
            orderId, String contactId, String appId) {
        OrderRepository orderRepository = OrderRepository.getInstance(context);
        List<OrderWrapper> orderWrappers = buildOrderWrappers(orderId, contactId, appId,
                services);
        // An empty service list yields an empty result from buildOrderWrappers, so no insert call
        // is made at all.
        if (!orderWrappers.isEmpty()) {
            orderRepository.insertAll(orderWrappers);
        }
    }

    /**
     * 构造 Contact 对象
     */
    public static ContactWrapper buildContactWrapper(String appId, RecordModel contact,
                                                     boolean isExample, boolean saveOrders) {
        ContactWrapper contactWrapper = new ContactWrapper();
        contactWrapper.setContactId(contact.getId());
        contactWrapper.setAppId(appId);
        contactWrapper.setName(contact.getName());
        // A male contact is stored as 1, and any other contact as 0.
        contactWrapper.setGender(contact.isMale() ? 1 : 0);
        contactWrapper.setBirthday(contact.getBirthday());
        contactWrapper.setCalendarType(contact.getCalendarType());
        contactWrapper.setDefaultHour(contact.getDefaultHour());
        contactWrapper.setTimeZone(contact.getTimezone());
        if (isExample) {
            contactWrapper.setIsExample(true);
        } else {
            contactWrapper.setIsExample(false);
        }

        // Orders are attached only when saveOrders is set, the contact has a services result, and
        // that result's list produces at least one order; otherwise the wrapper carries no orders.
        if (saveOrders) {
            ResultModel<ServiceModel> services = contact.getServices();
            if (services != null) {
                // A null orderId makes each order take the order number of its own service.
                List<OrderWrapper> orderWrappers = buildOrderWrappers(null, contact.getId(),
                        appId, services.getList());
                if (!orderWrappers.isEmpty()) {
                    contactWrapper.setOrders(orderWrappers);
                }
            }
        }
        return contactWrapper;
    }

    /**
     * 创建 OrderWrappers，orderId 为空时使用各服务自身的订单号
     */
    public static List<OrderWrapper> buildOrderWrappers(String orderId, String contactId,
                                                        String appId, List<ServiceModel>
                                                                services) {
        List<OrderWrapper> finalOrderWrappers = new ArrayList<>();
        // A null or empty service list skips the loop and returns the empty list made above, so
        // callers never get null.
        if (services != null && !services.isEmpty()) {
            List<OrderWrapper> orderWrappers = new ArrayList<>();
            for (int j = 0; j < services.size(); j++) {
                ServiceModel service = services.get(j);
                OrderWrapper orderWrapper = new OrderWrapper();
                orderWrapper.setContactId(contactId);
                orderWrapper.setAppId(appId);
                // A non-empty orderId overrides every service's own order number, so all orders in
                // this batch share one id.
                if (TextUtils.isEmpty(orderId)) {
                    orderWrapper.setOrderId(service.getOrderId());
                } else {
                    orderWrapper.setOrderId(orderId);
                }

                orderWrapper.setService(service.getName());
                com.google.gson.JsonObject params = service.getParams();
                // Extended info is stored only when params is present and not empty.
                if (params != null && params.size() > 0) {
                    orderWrapper.setExtendInfo(params.toString());
                }

                orderWrappers.add(orderWrapper);
            }
            finalOrderWrappers = orderWrappers;
        }
        return finalOrderWrappers;
    }
}
