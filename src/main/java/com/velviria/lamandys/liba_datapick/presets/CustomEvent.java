/*
 * Builds events with a caller-chosen name and free-form string parameters, sent through
 * BaseEvent.send(). In debug mode with a held context, build() first shows a toast of the
 * parameters. A name outside BaseEvent's fixed set gets no key padding, and a null name makes that
 * send() throw in its switch.
 */
package com.velviria.lamandys.liba_datapick.presets;

import android.content.Context;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.core.ContextHolder;
import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent extends BaseEvent {

    private CustomEvent(LinkedHashMap<String, String> params, String eventName) {
        setEventName(eventName);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        // Clearing the builder's map leaves its event name set, so a reused builder sends the same
        // name with only the new parameters.
        params.clear();
    }


    public static class CustomEventBuilder {
        private String eventName;
        private LinkedHashMap<String, String> params;

        /**
         * 自定义事件
         */
        public CustomEventBuilder(String eventName) {
            this.eventName = eventName;
            params = new LinkedHashMap<>();
        }


        /**
         * any 自定义参数
         */
        public CustomEventBuilder withParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public CustomEvent build() {
            Context context = ContextHolder.getInstance()
                    .getContext();
            if (context != null) {
                if (DebugConfig.getInstance().enabled) {
                    Toast.makeText(context, "自定义事件：" + params.toString(), Toast.LENGTH_LONG)
                            .show();
                }

            }
            return new CustomEvent(params, eventName);
        }

    }
}
