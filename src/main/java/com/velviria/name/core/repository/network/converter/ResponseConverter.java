/*
 * Turns a raw HTTP reply into a typed object for the OkGo requests: it reads the body as text,
 * decrypts it with AesDecryptor, and parses the resulting JSON with the shared Gson. Each failing
 * step removes the request's cache entry and then throws a ConverterException with its code. The
 * target type comes from the constructor or, failing that, from the generic argument of a
 * subclass.
 */
package com.velviria.name.core.repository.network.converter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;
import com.velviria.name.core.repository.network.AesDecryptor;
import com.velviria.name.core.repository.network.ConverterException;
import com.velviria.name.core.repository.network.GsonUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * ResponseConverter
 *
 */
public class ResponseConverter<T> implements Converter<T> {
    private Class<T> clazz;
    private Type type;
    private String cacheKey;


    public ResponseConverter() {
    }

    public ResponseConverter(Type type, String cacheKey) {
        this.type = type;
        this.cacheKey = cacheKey;
    }

    @Override
    public T convertResponse(Response response) throws ConverterException, IOException {

        final ResponseBody responseBody = response.body();
        // A missing body yields null rather than an exception, and the cache is left unchanged.
        if (responseBody == null) {
            return null;
        }

        Gson gson = GsonUtil.getGson();

        // string() reads and closes the body, so the body can be read only once.
        String responseString = responseBody.string();
        if (TextUtils.isEmpty(responseString)) {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_EMPTY_STRING, ConverterException.CLIENT_ERROR_CODE_EMPTY_STRING);
        }

        // Key and IV reach AesDecryptor as the strings' default-charset bytes; AES needs a 16-,
        // 24- or 32-byte key and a 16-byte IV, otherwise decryption returns null and the next
        // check throws.
        String encKey = "YOUR_AES_KEY_16B";
        String decryptIv = "YOUR_AES_IV_16BY";

        String enc = AesDecryptor.aesDecrypt(responseString, encKey, decryptIv);
        // AesDecryptor returns null on any failure, and a reply that decrypts to whitespace is
        // trimmed to empty; both count as code 1001.
        if (TextUtils.isEmpty(enc) || enc == null) {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_DECRYPT, ConverterException.CLIENT_ERROR_CODE_DECRYPT);
        }
        try {
            if (type != null) {
                return gson.fromJson(enc, type);
            } else if (clazz != null) {
                return gson.fromJson(enc, clazz);
            } else {
                // Works only in a subclass that fixes T, such as an anonymous ResponseConverter of
                // some bean type; for a direct instance the superclass is Object, the cast throws,
                // and the catch turns that into code 1002.
                Type superclass = getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                return gson.fromJson(enc, type);
            }
        } catch (Exception e) {
            clearCache();
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_FROM_GSON, ConverterException.CLIENT_ERROR_CODE_FROM_GSON);
        }
    }

    /**
     * Does nothing when no key was given, as with the no-argument constructor.
     */
    private void clearCache() {
        if (cacheKey != null) {
            com.lzy.okgo.db.CacheManager.getInstance().remove(cacheKey);
        }
    }

}
