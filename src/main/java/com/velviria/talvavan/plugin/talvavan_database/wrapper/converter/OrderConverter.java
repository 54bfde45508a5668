/*
 * Maps orders field by field between OrderEntity and OrderWrapper in both directions, and maps a
 * list of wrappers to entities. Each direction builds a fresh target through newWrapper or
 * newEntity. It copies the same ten fields, from orderId and contactId through the create and
 * purchase dates to appId and extra.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.converter;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.core.AbstractConverter;

import java.util.ArrayList;
import java.util.List;

/**
 *描述：订单信息Converter
 */
public class OrderConverter extends AbstractConverter<OrderWrapper, OrderEntity> {
    /**
     * Copies each getter's value straight into the matching setter with no conversion or null
     * check; a null entity throws NullPointerException at getOrderId.
     */
    public OrderWrapper convertToWrapper(OrderEntity entity) {
        OrderWrapper wrapper = newWrapper();
        wrapper.setOrderId(entity.getOrderId());
        wrapper.setContactId(entity.getContactId());
        wrapper.setTitle(entity.getTitle());
        wrapper.setContent(entity.getContent());
        wrapper.setService(entity.getService());
        wrapper.setExtendInfo(entity.getExtendInfo());
        wrapper.setCreateDate(entity.getCreateDate());
        wrapper.setPurchaseDate(entity.getPurchaseDate());
        wrapper.setAppId(entity.getAppId());
        wrapper.setExtra(entity.getExtra());
        return wrapper;
    }

    public OrderEntity convertToEntity(OrderWrapper wrapper) {
        OrderEntity entity = newEntity();
        entity.setOrderId(wrapper.getOrderId());
        entity.setContactId(wrapper.getContactId());
        entity.setTitle(wrapper.getTitle());
        entity.setContent(wrapper.getContent());
        entity.setService(wrapper.getService());
        entity.setExtendInfo(wrapper.getExtendInfo());
        entity.setCreateDate(wrapper.getCreateDate());
        entity.setPurchaseDate(wrapper.getPurchaseDate());
        entity.setAppId(wrapper.getAppId());
        entity.setExtra(wrapper.getExtra());
        return entity;
    }

    /**
     * Only convertToWrapper calls this, so overriding it in a subclass changes the class of object
     * that method returns.
     */
    protected OrderWrapper newWrapper() {
        return new OrderWrapper();
    }

    protected OrderEntity newEntity() {
        return new OrderEntity();
    }

    /**
     * New ArrayList on every call: empty for a null or empty input, otherwise entry i is
     * convertToEntity(wrappers.get(i)). Order is therefore preserved, and a null element throws
     * NullPointerException.
     */
    public List<OrderEntity> convertToEntities(List<OrderWrapper> wrappers) {
        List<OrderEntity> list = new ArrayList<>();
        if (wrappers == null || wrappers.isEmpty()) {
            return list;
        }
        for (int i = 0; i < wrappers.size(); i++) {
            list.add(convertToEntity(wrappers.get(i)));
        }
        return list;
    }
}
