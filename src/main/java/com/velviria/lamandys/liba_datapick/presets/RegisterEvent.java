/*
 * Builds a $Regist event holding an optional $regist_way, which BaseEvent.send() pads with an
 * empty string when unset. The constructor copies the builder's entries into the event and clears
 * the builder's map, so a reused builder starts empty.
 */
package com.velviria.lamandys.liba_datapick.presets;

import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegisterEvent extends BaseEvent {


    public static class RegisterEventBuilder {

        private LinkedHashMap<String, String> params;

        public RegisterEventBuilder() {
            params = new LinkedHashMap<>();
        }


        /**
         * string 注册方式
         */
        public RegisterEventBuilder withRegistWay(String registWay) {
            params.put("$regist_way", registWay);
            return this;
        }

        public RegisterEvent build() {
            return new RegisterEvent(params);
        }

    }

    /**
     * 注册事件
     */
    private RegisterEvent(LinkedHashMap<String, String> params) {
        setEventName("$Regist");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }

}
