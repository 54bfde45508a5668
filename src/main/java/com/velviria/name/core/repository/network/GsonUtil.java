/*
 * Provides one shared Gson built at class load, plus helpers that read JSON into an object or a
 * list and write objects out. The shared instance tolerates bad numbers: for boxed Integer, Long,
 * Float and Double values, anything that cannot be read as a number becomes -1 instead of failing
 * the whole parse. ResponseConverter uses the same instance for decrypted replies. Output keeps
 * null fields and leaves characters such as < and & unescaped.
 */
package com.velviria.name.core.repository.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 JSON 工具类
 *
 */
public class GsonUtil {
    private static final Gson gson;

    static {
        // Adapters match only the boxed classes, so primitive int, long, float and double fields
        // use Gson's default handling and still fail on bad input.
        gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
                    @Override
                    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return readInteger(json, typeOfT, context);
                    }

                    public Integer readInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        Integer result;
                        try {
                            // getAsInt parses a string primitive such as "12" to 12; for "abc" or
                            // a JSON object it throws, and the catch gives -1.
                            result = json.getAsInt();
                        } catch (Exception ex) {
                            // -1 is a sentinel, so a real -1 in the data cannot be told apart from
                            // an unreadable value.
                            result = -1;
                        }
                        return result;
                    }
                })
                .registerTypeAdapter(Long.class, new JsonDeserializer<Long>() {
                    @Override
                    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return readLong(json, typeOfT, context);
                    }

                    public Long readLong(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        Long result;
                        try {
                            result = json.getAsLong();
                        } catch (Exception ex) {
                            // Same -1 fallback as the Integer adapter, here as a long.
                            result = -1L;
                        }
                        return result;
                    }
                })
                .registerTypeAdapter(Float.class, new JsonDeserializer<Float>() {
                    @Override
                    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return readFloat(json, typeOfT, context);
                    }

                    public Float readFloat(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        Float result;
                        try {
                            result = json.getAsFloat();
                        } catch (Exception ex) {
                            // Same -1 fallback, here as a float.
                            result = -1F;
                        }
                        return result;
                    }
                })
                .registerTypeAdapter(Double.class, new JsonDeserializer<Double>() {
                    @Override
                    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return readDouble(json, typeOfT, context);
                    }

                    public Double readDouble(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        Double result;
                        try {
                            result = json.getAsDouble();
                        } catch (Exception ex) {
                            // Same -1 fallback, here as a double.
                            result = -1D;
                        }
                        return result;
                    }
                })
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * 将json串转对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Text that is not valid JSON for clazz gives null, with the error printed; only
        // JsonSyntaxException is caught, so other Gson errors reach the caller.
        T object = null;
        try {
            object = getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;
    }


    public static String toJson(Object obj) {
        String jsonObject = null;
        Gson gson = getGson();
        if (gson != null) {
            // Uses the shared settings, so null fields are written out as null values.
            jsonObject = gson.toJson(obj);
        }
        return jsonObject;
    }

    /**
     * 将json数组转list
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // A plain Gson, not the shared one, so list items get no -1 fallback, and a malformed
        // number throws instead.
        Gson gson = new Gson();
        List<T> lst = new ArrayList<>();
        JsonParser parser = new JsonParser();
        JsonElement jsonElements = parser.parse(json);
        // Throws IllegalStateException when the top-level value is not an array; an empty array
        // gives an empty list.
        JsonArray jsonElementList = jsonElements.getAsJsonArray();
        for (JsonElement jsonElement : jsonElementList) {
            lst.add(gson.fromJson(jsonElement, clazz));
        }
        return lst;
    }
}
