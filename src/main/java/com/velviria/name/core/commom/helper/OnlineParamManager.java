package com.velviria.name.core.commom.helper;

import android.content.Context;

/**
 * Where the naming pages read online parameters from, as the application sets it.
 */
public class OnlineParamManager {

    public interface ParamProvider {
        String getParam(Context context, String key, String defaultValue);
    }

    private static ParamProvider provider;

    public static void init(ParamProvider paramProvider) {
        provider = paramProvider;
    }
}
