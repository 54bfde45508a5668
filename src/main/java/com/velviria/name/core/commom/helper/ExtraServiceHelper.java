package com.velviria.name.core.commom.helper;

/**
 * Further services that the application may offer the naming pages; the default callback offers none.
 */
public class ExtraServiceHelper {

    public interface Callback {
    }

    private static Callback callback;

    public static void setCallback(Callback serviceCallback) {
        callback = serviceCallback;
    }
}
