package com.velviria.name.core.commom.helper;

import android.content.Context;

/**
 * Reads the app's configuration through the provider that the application sets at start.
 */
public class ConfigManager {

    public interface Provider {
        String getConfig(Context context, String key);
    }

    private static final ConfigManager instance = new ConfigManager();
    private static Provider provider;

    public static void init(Provider configProvider) {
        provider = configProvider;
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Null until the application has set a provider.
     */
    public String getConfig(Context context, String key) {
        return provider == null ? null : provider.getConfig(context, key);
    }
}
