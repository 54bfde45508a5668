/*
 * Holds one Gson instance, shared by the JSON callbacks and converter in this package and by the
 * coupon screen. That instance reads the boxed numeric types leniently. The helpers return null
 * instead of throwing on malformed JSON.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {
    /**
     * The adapters apply only to the boxed types Integer, Long, Float and Double, not to int or
     * long fields. Those still use Gson's defaults and throw on bad input. Any element that cannot
     * be read as the number becomes -1. For example, "12" gives 12, the number 1.9 read as Integer
     * gives 1, and "abc" or an object gives -1. A JSON null is handed back as null by Gson before
     * these adapters run.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
                @Override
                public Integer deserialize(JsonElement elements, Type type, JsonDeserializationContext context) {
                    try {
                        return elements.getAsInt();
                    } catch (Exception e) {
                        return -1;
                    }
                }
            })
            .registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
                @Override
                public Long deserialize(JsonElement elements, Type type, JsonDeserializationContext context) {
                    try {
                        return elements.getAsLong();
                    } catch (Exception e) {
                        return -1L;
                    }
                }
            })
            .registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
                @Override
                public Float deserialize(JsonElement elements, Type type, JsonDeserializationContext context) {
                    try {
                        return elements.getAsFloat();
                    } catch (Exception e) {
                        return -1f;
                    }
                }
            })
            .registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
                @Override
                public Double deserialize(JsonElement elements, Type type, JsonDeserializationContext context) {
                    try {
                        return elements.getAsDouble();
                    } catch (Exception e) {
                        return -1d;
                    }
                }
            })
            .create();

    /**
     * Callers reuse this single configured instance, so every parse in the package gets the same
     * lenient number handling.
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * Only JsonSyntaxException is turned into null (after its stack trace is printed). A null json
     * string also gives null, while other Gson exceptions still propagate.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as the Class overload. Use it for generic targets built with a TypeToken.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes with the shared instance. CouponListFragment uses this to pass a whole
     * CouponModel back as a string extra.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
