/*
 * Gives subclasses a null-safe check that a query result has at least one element.
 */
package com.velviria.talvavan.plugin.talvavan_database.repository;

import java.util.List;

public abstract class BaseListRepository {

    public boolean hasItems(List<?> items) {
        return !(items == null || items.isEmpty());
    }

}
