/*
 * Maps contacts field by field between ContactEntity and ContactWrapper in both directions, and
 * maps a whole list of wrappers to entities. Each direction creates a fresh target through
 * newWrapper or newEntity and copies the same eleven fields. The wrapper's orders list is not part
 * of the mapping, so wrappers built here have null orders.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.converter;

import com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.core.AbstractConverter;

import java.util.ArrayList;
import java.util.List;

/**
 *描述：联系人Converter
 */
public class ContactConverter extends AbstractConverter<ContactWrapper, ContactEntity> {
    /**
     * Copies each getter's value straight into the matching setter with no check; a null entity
     * throws NullPointerException at the first getter call.
     */
    public ContactWrapper convertToWrapper(ContactEntity entity) {
        ContactWrapper wrapper = newWrapper();
        wrapper.setContactId(entity.getContactId());
        wrapper.setName(entity.getName());
        wrapper.setGender(entity.getGender());
        wrapper.setCalendarType(entity.getCalendarType());
        wrapper.setBirthday(entity.getBirthday());
        wrapper.setUmixTime(entity.getUmixTime());
        wrapper.setDefaultHour(entity.getDefaultHour());
        wrapper.setTimeZone(entity.getTimeZone());
        wrapper.setIsExample(entity.getIsExample());
        wrapper.setAppId(entity.getAppId());
        wrapper.setExtra(entity.getExtra());
        return wrapper;
    }

    public ContactEntity convertToEntity(ContactWrapper wrapper) {
        ContactEntity entity = newEntity();
        entity.setContactId(wrapper.getContactId());
        entity.setName(wrapper.getName());
        entity.setGender(wrapper.getGender());
        entity.setCalendarType(wrapper.getCalendarType());
        entity.setBirthday(wrapper.getBirthday());
        entity.setUmixTime(wrapper.getUmixTime());
        entity.setDefaultHour(wrapper.getDefaultHour());
        entity.setTimeZone(wrapper.getTimeZone());
        entity.setIsExample(wrapper.getIsExample());
        entity.setAppId(wrapper.getAppId());
        entity.setExtra(wrapper.getExtra());
        return entity;
    }

    /**
     * Sole source of the instance convertToWrapper fills, so overriding it in a subclass changes
     * the class of object that method returns.
     */
    protected ContactWrapper newWrapper() {
        return new ContactWrapper();
    }

    protected ContactEntity newEntity() {
        return new ContactEntity();
    }

    /**
     * Always returns a new ArrayList: empty for a null or empty input, otherwise one entity per
     * wrapper in the same order. A null element throws NullPointerException inside
     * convertToEntity.
     */
    public List<ContactEntity> convertToEntities(List<ContactWrapper> wrappers) {
        List<ContactEntity> list = new ArrayList<>();
        if (wrappers == null || wrappers.isEmpty()) {
            return list;
        }
        for (int i = 0; i < wrappers.size(); i++) {
            list.add(convertToEntity(wrappers.get(i)));
        }
        return list;
    }

}
