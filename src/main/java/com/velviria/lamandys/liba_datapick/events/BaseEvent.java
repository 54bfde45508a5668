/*
 * Base for named analytics events. A subclass sets an event name and fills the inherited parameter
 * map. send() then pads that map with the keys expected for that name, and hands the name plus a
 * JSONObject of the map to the DataTracker singleton. The fixed key tables below are read only by
 * fillMissingKeys, so send() is the one place where padding happens.
 */
package com.velviria.lamandys.liba_datapick.events;

import android.support.v4.util.ArrayMap;

import com.velviria.lamandys.liba_datapick.DataTracker;

import org.json.JSONObject;

public class BaseEvent extends EventParams {

    private String eventName;

    /**
     * Keys that each predefined event name must carry when sent; a missing key is added with an
     * empty string. An empty array means nothing is padded for that name.
     */
    private final static String[] registerKeys = {"$regist_way"};
    private final static String[] editProfileKeys = {};
    private final static String[] loginKeys = {"$login_way"};
    private final static String[] logoutKeys = {};

    private final static String[] scanKeys = {"$title", "$url", "$scan_time"};
    private final static String[] payKeys = {"$goods_name", "$pay_result", "$pay_way", "$pay_price"};
    private final static String[] payDetailKeys = {"$order_id", "$goods_name", "$goods_price", "$goods_amount"};
    private final static String[] clickKeys = {"$module"};
    private final static String[] endAppKeys = {"$leave_page"};
    private final static String[] startAppKeys = {"$start_way"};
    private final static String[] frontAppKeys = {};
    private final static String[] backAppKeys = {"$leave_page"};
    private final static String[] orderKeys = {"$order_id", "$goods_name", "$order_price"};
    private final static String[] orderDetailKeys = {"$order_id", "$goods_name", "$goods_price", "$goods_amount"};

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Picks the key table for eventName and puts an empty string for each key not already present;
     * existing values, including empty ones, are left as they are. Names outside the switch, such
     * as a custom event's, leave checkKeys null, so nothing is added. Example: "$Pay" with only
     * $pay_way set gains $goods_name, $pay_result and $pay_price as "". A null eventName makes the
     * String switch throw NullPointerException.
     */
    private void fillMissingKeys(ArrayMap<String, String> params, String eventName) {
        String[] checkKeys = null;
        switch (eventName) {
            case "$Regist":
                checkKeys = registerKeys;
                break;
            case "$EditProfile":
                checkKeys = editProfileKeys;
                break;
            case "$Login":
                checkKeys = loginKeys;
                break;
            case "$Logout":
                checkKeys = logoutKeys;
                break;
            case "$Scan":
                checkKeys = scanKeys;
                break;
            case "$Pay":
                checkKeys = payKeys;
                break;
            case "$PayDetail":
                checkKeys = payDetailKeys;
                break;
            case "$Click":
                checkKeys = clickKeys;
                break;
            case "$EndApp":
                checkKeys = endAppKeys;
                break;
            case "$StartApp":
                checkKeys = startAppKeys;
                break;
            case "$FrontApp":
                checkKeys = frontAppKeys;
                break;
            case "$BackApp":
                checkKeys = backAppKeys;
                break;
            case "$Order":
                checkKeys = orderKeys;
                break;
            case "$OrderDetail":
                checkKeys = orderDetailKeys;
                break;
        }
        if (checkKeys != null && checkKeys.length > 0) {
            for (String key : checkKeys) {
                if (!params.containsKey(key)) {
                    params.put(key, "");
                }
            }
        }
    }

    public void send() {
        // params is the same map object that getParams() returns, so the JSONObject below is built
        // from the map as padded in place.
        ArrayMap<String, String> params = getParams();
        fillMissingKeys(params, getEventName());
        DataTracker.getInstance()
                .trackEvent(getEventName(), new JSONObject(getParams()));
    }
}
