/*
 * Builds a $Logout event from a builder that has no setters. The key table for $Logout is empty,
 * so send() posts an empty parameter map unless entries are added through put. Constructing the
 * event clears the builder's map, as the other presets do.
 */
package com.velviria.lamandys.liba_datapick.presets;

import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogoutEvent extends BaseEvent {


    public static class LogoutEventBuilder {

        private LinkedHashMap<String, String> params;

        public LogoutEventBuilder() {
            params = new LinkedHashMap<>();
        }

        public LogoutEvent build() {
            return new LogoutEvent(params);
        }
    }

    /**
     * 退出登录事件
     */
    private LogoutEvent(LinkedHashMap<String, String> params) {
        setEventName("$Logout");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }
}
