/*
 * Names the four kinds of log record. Each constant carries its type string and exactly one true
 * flag, the one that matches itself, so callers can test the kind by flag or by constant.
 */
package com.velviria.lamandys.liba_datapick.enums;

public enum LogType {
    TRACK("user_event",true,false,false,false),
    INFO("user_info",false,true,false,false),
    INFOUPDATE("user_info_update",false,false,true,false),
    INFOLINK("user_info_link",false,false,false,true);
    private String logType;
    private boolean track;
    private boolean info;
    private boolean info_update;
    private boolean info_link;
    LogType(String logType, boolean track, boolean info, boolean info_update, boolean info_link) {
        this.logType = logType;
        this.track = track;
        this.info = info;
        this.info_update = info_update;
        this.info_link = info_link;
    }
    /**
     * Returns the type string, for example "user_info_update" for INFOUPDATE.
     */
    public String getLogType() {
        return logType;
    }
    public boolean isTrack() {
        return track;
    }
    public boolean isInfo() {
        return info;
    }
    public boolean isInfo_update() {
        return info_update;
    }
    public boolean isInfo_link() {
        return info_link;
    }
}
