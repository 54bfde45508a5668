/*
 * Carries one contact's birth details and their order list. A fresh instance describes a male
 * (gender 1), solar-calendar, non-default-hour, time zone 8, non-example contact. Boolean-style
 * helpers translate to and from the stored codes (gender 1/0, "solar"/"lunar", "yes"/"no"), while
 * the plain getters and setters read or write the raw values. The setters for contactId, appId and
 * extra are inherited, as ContactConverter's calls show.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

import java.util.List;

/**
 *描述：联系人信息
 */
public class ContactWrapper extends MmcBaseWrapper {
    private static final long serialVersionUID = -8319894298398135173L;
    /**
     * 联系人姓名
     */
    private String name;
    /**
     * 联系人订单信息
     */
    private List<OrderWrapper> orders;
    /**
     * 联系人性别0女，1男
     */
    private int gender = 1;
    /**
     * 日期类型：阳历/农历
     */
    private String calendarType = "solar";
    /**
     * 出生日期
     */
    private String birthday;
    /**
     * Unix 时间戳
     */
    private long umixTime;
    /**
     * 是否静默时辰：yes/no
     */
    private String defaultHour = "no";
    /**
     * 时区
     */
    private int timeZone = 8;
    /**
     * 是否为例子
     */
    private boolean isExample = false;

    /**
     * Writes only 1 or 0, but setGender can store any other int, and for any value other than 1
     * isMale returns false.
     */
    public void setMale(boolean male) {
        if (male) {
            gender = 1;
        } else {
            gender = 0;
        }
    }

    public boolean isMale() {
        return gender == 1;
    }

    public void setDefaultHour(boolean defHour) {
        if (defHour) {
            defaultHour = "yes";
        } else {
            defaultHour = "no";
        }
    }

    /**
     * Exact, case-sensitive match: "YES", or a null stored through setDefaultHour(String), both
     * read as false.
     */
    public boolean defaultHour() {
        return "yes".equals(getDefaultHour());
    }

    public void setSolar(boolean solar) {
        if (solar) {
            calendarType = "solar";
        } else {
            calendarType = "lunar";
        }
    }

    /**
     * A null, or any string other than "solar" such as "Solar", counts as not solar.
     */
    public boolean isSolar() {
        return "solar".equals(getCalendarType());
    }

    /**
     * No default list: stays null until setOrders is called, and ContactConverter.convertToWrapper
     * does not set it.
     */
    public List<OrderWrapper> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderWrapper> orders) {
        this.orders = orders;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Primitive, so an unset value reads as 0 rather than null.
     */
    public long getUmixTime() {
        return umixTime;
    }

    public void setUmixTime(long umixTime) {
        this.umixTime = umixTime;
    }

    public String getDefaultHour() {
        return defaultHour;
    }

    public void setDefaultHour(String defaultHour) {
        this.defaultHour = defaultHour;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public boolean getIsExample() {
        return isExample;
    }

    public void setIsExample(boolean example) {
        isExample = example;
    }
}
