/*
 * An OkGo converter that parses a response body into T with the shared Gson from JsonUtils. It
 * picks the target type in this order: an explicit Type, then the Class given to the constructor,
 * then the subclass's generic argument. The response is always closed after the read.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonConverter<T> implements Converter<T> {
    private Type type;
    private Class<T> clazz;

    public JsonConverter() {

    }

    /**
     * Supplying the class avoids the reflective lookup, so the converter can be used without
     * subclassing.
     */
    public JsonConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        T data = null;
        try {
            Gson gson = JsonUtils.getGson();
            JsonReader jsonReader = new JsonReader(body.charStream());
            if (type != null)
                data = gson.fromJson(jsonReader, type);
            else if (clazz != null)
                data = gson.fromJson(jsonReader, clazz);
            else {
                // This path works only for a subclass that binds T, for example new
                // JsonConverter<Foo>(){}. A direct new JsonConverter<>() with no class fails the
                // cast.
                Type genType = getClass().getGenericSuperclass();
                Type[] typeArguments = ((ParameterizedType) genType).getActualTypeArguments();
                data = gson.fromJson(jsonReader, typeArguments[0]);
            }
        } finally {
            // The finally block runs even when Gson throws, so the body stream is released before
            // the exception propagates.
            response.close();
        }
        return data;
    }
}
