/*
 * Launch image or popup entry parsed from one object of the guides array. fromJson uses the opt
 * getters, so a missing key gives an empty string or 0 instead of throwing.
 */
package com.velviria.core.share.launch;

import org.json.JSONObject;

/**
 * 启动图/运营弹窗数据
 */
public class LaunchData {
    public String imgUrl;
    /** 1 启动页，2 弹窗 */
    public int guideType;
    public int action;
    public String actionContent;
    /** 展示秒数 */
    public int showTime;
    /** 展示时段（秒） */
    public long startTime;
    public long endTime;

    static LaunchData fromJson(JSONObject json) {
        LaunchData data = new LaunchData();
        data.imgUrl = json.optString("img_url");
        data.guideType = json.optInt("guide_type");
        data.action = json.optInt("action");
        data.actionContent = json.optString("action_content");
        data.showTime = json.optInt("show_time");
        // start_time and end_time are compared against the current time in whole seconds since the
        // epoch, in LaunchDataLoader.getValidGuide.
        data.startTime = json.optLong("start_time");
        data.endTime = json.optLong("end_time");
        return data;
    }
}
