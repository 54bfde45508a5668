/*
 * Sends an event for a given user id by calling DataTracker.trackEventForUser with the userId
 * field, the event name and the parameter map, without BaseEvent's key padding.
 */
package com.velviria.lamandys.liba_datapick.presets;

import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.lamandys.liba_datapick.events.BaseEvent;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class IdentifyEvent extends BaseEvent {

    private String userId;

    public static class IdentifyEventBuilder {
        private LinkedHashMap<String, String> params;
        private String id;

        /**
         * @param id 用户id
         */
        public IdentifyEventBuilder(String id) {
            this.id = id;
            params = new LinkedHashMap<>();
        }


        public IdentifyEventBuilder() {
            params = new LinkedHashMap<>();
        }

    }



    /**
     * Overrides BaseEvent.send(), so fillMissingKeys never runs here and the user id is passed as
     * its own argument rather than inside the JSON.
     */
    @Override
    public void send() {
        DataTracker.getInstance()
                .trackEventForUser(userId, getEventName(), new JSONObject(getParams()));
    }
}
