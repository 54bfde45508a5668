/*
 * An OkGo callback that turns a response body into T by streaming it through the shared Gson from
 * JsonUtils. An explicit Type wins. Without one, T is read from the subclass's declared generic
 * superclass. The response is closed once parsing ends.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Type type;
    private Class<T> clazz;

    public JsonCallback() {

    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    /**
     * A missing body yields null. Gson parse errors are not caught here and reach OkGo after the
     * response has been closed.
     */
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
                // This fallback needs a subclass that fixes T, such as new JsonCallback<Foo>(){}.
                // A raw subclass has a plain Class as its superclass, and the cast then throws
                // ClassCastException.
                Type genType = getClass().getGenericSuperclass();
                Type[] typeArguments = ((ParameterizedType) genType).getActualTypeArguments();
                data = gson.fromJson(jsonReader, typeArguments[0]);
            }
        } finally {
            // Closing in finally releases the connection whether or not Gson succeeded.
            response.close();
        }
        return data;
    }
}
