/*
 * Pairs an entity name with attributes text for upload; record is a String sent under the JSON key
 * attributes, so Gson writes it as a quoted string, not as the nested object RecordModel holds.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传命格
 */
public class UpLoadRecordModel implements Serializable {
    private static final long serialVersionUID = 6340938851810865717L;

    @SerializedName("entity_name")
    private String entityName;
    @SerializedName("attributes")
    private String record;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
