/*
 * Collects an app user id through a builder and sends it as a JSONObject to DataTracker.infoLink,
 * not as a named event. build() moves the builder's entries into the event and empties the
 * builder's map, so a reused builder starts with no values. send() adds $app_userid as an empty
 * string when it was never set.
 */
package com.velviria.lamandys.liba_datapick.events;

import com.velviria.lamandys.liba_datapick.DataTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserIdEvent extends EventParams {

    private String[] keys = { "$app_userid", };

    public static class UserIdEventBuilder {
        private LinkedHashMap<String, String> params;

        public UserIdEventBuilder() {
            params = new LinkedHashMap<>();
        }

        /**
         * any 用户id
         */
        public UserIdEventBuilder withAppUserId(String appUserId) {
            params.put("$app_userid", appUserId);
            return this;
        }

        public UserIdEvent build() {
            return new UserIdEvent(params);
        }
    }

    private UserIdEvent(LinkedHashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
        params.clear();
    }

    public void send() {
        for (String key : keys) {
            if (!getParams().containsKey(key)) {
                put(key, "");
            }
        }
        DataTracker.getInstance().infoLink(new JSONObject(getParams()));
    }
}
