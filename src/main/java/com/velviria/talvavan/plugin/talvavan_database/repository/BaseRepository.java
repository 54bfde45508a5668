/*
 * Gives subclasses a check that is false for a null or empty list and true otherwise.
 */
package com.velviria.talvavan.plugin.talvavan_database.repository;

import java.util.List;

public abstract class BaseRepository {

    public boolean hasItems(List<?> items) {
        return items != null && !items.isEmpty();
    }

}
