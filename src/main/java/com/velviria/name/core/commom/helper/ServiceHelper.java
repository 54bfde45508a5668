package com.velviria.name.core.commom.helper;

import android.content.Context;

/**
 * The services that the application offers the naming pages: opening a link, opening customer service.
 */
public class ServiceHelper {

    public interface Callback {
        void openUrl(String url);

        void openCustomerService(Context context);
    }

    private static Callback callback;

    public static void setCallback(Callback serviceCallback) {
        callback = serviceCallback;
    }

    /**
     * Null until the application has set one.
     */
    public static Callback getCallback() {
        return callback;
    }
}
