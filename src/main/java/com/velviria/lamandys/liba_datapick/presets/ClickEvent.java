/*
 * Builds $Click events. The builder gathers $module, $url, $title and free-form parameters in
 * insertion order, and build() moves them into a BaseEvent whose send() pads a missing $module
 * with an empty string. When a context is held and DebugConfig is enabled, build() first shows a
 * long toast listing the parameters.
 */
package com.velviria.lamandys.liba_datapick.presets;

import android.content.Context;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.core.ContextHolder;
import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClickEvent extends BaseEvent {

    /**
     * 点击事件
     *
     */
    public static class ClickEventBuilder {

        private LinkedHashMap<String, String> params;

        public ClickEventBuilder() {
            params = new LinkedHashMap<>();
        }


        /**
         * any 模块名称: 用于区分页面上的不同模块
         */
        public ClickEventBuilder withModule(String module) {
            params.put("$module", module);
            return this;
        }

        /**
         * any 目标的链接 Url
         */
        public ClickEventBuilder withUrl(String url) {
            params.put("$url", url);
            return this;
        }


        /**
         * any 目标的链接 标题
         */
        public ClickEventBuilder withTitle(String title) {
            params.put("$title", title);
            return this;
        }


        /**
         * any 自定义参数
         */
        public ClickEventBuilder withParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ClickEvent build() {
            Context context = ContextHolder.getInstance()
                    .getContext();
            // The toast runs before the constructor clears params; shown after that point, the map
            // would print as empty.
            if (context != null) {
                if (DebugConfig.getInstance().enabled) {
                    Toast.makeText(context, "点击事件：" + params.toString(), Toast.LENGTH_LONG)
                            .show();
                }

            }
            return new ClickEvent(params);
        }

    }

    /**
     * Copies each entry into the event's own map, then clears the builder's map so that a reused
     * builder does not carry old values.
     */
    private ClickEvent(LinkedHashMap<String, String> params) {
        setEventName("$Click");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }
}
