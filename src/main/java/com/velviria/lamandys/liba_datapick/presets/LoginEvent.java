/*
 * Builds a $Login event carrying an optional $login_way; BaseEvent.send() adds $login_way as an
 * empty string when withLoginWay was not called. The constructor copies the builder's entries and
 * clears its map, so values do not carry into the next build().
 */
package com.velviria.lamandys.liba_datapick.presets;

import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEvent extends BaseEvent {


    public static class LoginEventBuilder {

        private LinkedHashMap<String, String> params;

        public LoginEventBuilder() {
            params = new LinkedHashMap<>();
        }

        /**
         * string 登录方式
         */
        public LoginEventBuilder withLoginWay(String loginWay) {
            params.put("$login_way", loginWay);
            return this;
        }

        public LoginEvent build() {
            return new LoginEvent(params);
        }

    }

    /**
     * 登录事件
     */
    private LoginEvent(LinkedHashMap<String, String> params) {
        setEventName("$Login");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }
}
