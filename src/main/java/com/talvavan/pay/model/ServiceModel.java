/*
 * Gson-mapped service item of an order whose free-form params are kept as a Gson JsonObject. The
 * custom writeObject and readObject let the item still go through Java serialization by carrying
 * params as JSON text.
 */
package com.talvavan.pay.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 订单中的一项服务
 */
public class ServiceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("order_id")
    private String orderId;
    private String name;
    private JsonObject params;

    /**
     * Params are written after the default fields as JSON text, since JsonObject is not Serializable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Clearing the field keeps defaultWriteObject from trying to write the JsonObject. The
        // finally puts it back, so the live object is unchanged even if the stream throws.
        JsonObject saved = params;
        params = null;
        try {
            out.defaultWriteObject();
        } finally {
            params = saved;
        }
        out.writeObject(saved == null ? null : saved.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The string must be read in the same position it was written, right after the default
        // fields. A null string means params was null.
        String json = (String) in.readObject();
        params = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonObject getParams() {
        return params;
    }
}
