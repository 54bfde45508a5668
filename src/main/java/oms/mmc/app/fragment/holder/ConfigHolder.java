/*
 * Keeps one shared JsCallDispatcher; the nested holder class creates the instance when getInstance
 * first runs. getConfig returns null until setConfig, which returns this for chaining, is called.
 */
package oms.mmc.app.fragment.holder;

import oms.mmc.web.JsCallDispatcher;

public class ConfigHolder {
    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return SingletonHolder.instance;
    }

    private JsCallDispatcher config;

    public JsCallDispatcher getConfig() {
        return config;
    }

    public ConfigHolder setConfig(JsCallDispatcher config) {
        this.config = config;
        return this;
    }

    private static class SingletonHolder {
        private static ConfigHolder instance = new ConfigHolder();
    }
}
