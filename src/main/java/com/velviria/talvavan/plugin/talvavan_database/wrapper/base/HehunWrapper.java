/*
 * Carries a male and a female person's birth details, an example flag and a list of
 * HehunOrderWrapper orders, mirroring the person fields of HehunEntity. Unlike in ContactWrapper,
 * the calendar-type and default-hour strings have no defaults and start null. The Unix times are
 * primitive longs starting at 0, and the time zones are nullable Integers. Paired helpers on each
 * side turn booleans into the stored codes ("yes"/"no", "solar"/"lunar") and test them back. The
 * plain accessors expose the raw strings, so either style of setter may have written a value.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

import java.util.List;

public class HehunWrapper extends MmcBaseWrapper {
    private static final long serialVersionUID = -3071233304934725648L;
    /**
     * 男方姓名
     */
    private String maleName;

    /**
     * 男方日期类型 ， 阳历、农历
     */
    private String maleCalendarType;
    /**
     * 男方出生日期
     */
    private String maleBirthday;
    /**
     * 男方的UnixTime
     */
    private long maleUnixTime;
    /**
     * 男方是否静默时辰：yes/no
     */
    private String maleDefaultHour;
    /**
     * 男方出生地时区
     */
    private Integer maleTimezone;
    /**
     * 女方姓名
     */
    private String femaleName;
    /**
     * 女方日期类型： 阳历、农历
     */
    private String femaleCalendarType;
    /**
     * 女方出生日期
     */
    private String femaleBirthday;
    /**
     * 女方生日UnixTime
     */
    private long femaleUnixTime;
    /**
     * 女方是否静默时辰：yes/no
     */
    private String femaleDefaultHour;
    /**
     * 女方出生地时区
     */
    private Integer femaleTimezone;
    /**
     * 是否为例子
     */
    private boolean isExample = false;

    /**
     * 合婚订单信息
     */
    private List<HehunOrderWrapper> orders;

    /**
     * Overloads setMaleDefaultHour(String): a boolean argument selects this version, which stores
     * only "yes" or "no", while the String version stores whatever it is given.
     */
    public void setMaleDefaultHour(boolean maleDefaultHour) {
        if (maleDefaultHour) {
            this.maleDefaultHour = "yes";
        } else {
            this.maleDefaultHour = "no";
        }
    }

    /**
     * True only for the exact string "yes"; a fresh instance returns false because the field
     * starts null.
     */
    public boolean maleDefaultHour() {
        return "yes".equals(getMaleDefaultHour());
    }

    public void setFemaleDefaultHour(boolean femaleDefaultHour) {
        if (femaleDefaultHour) {
            this.femaleDefaultHour = "yes";
        } else {
            this.femaleDefaultHour = "no";
        }
    }

    public boolean femaleDefaultHour() {
        return "yes".equals(getFemaleDefaultHour());
    }

    /**
     * A false argument stores "lunar", so after any call here isMaleSolar matches the argument
     * exactly.
     */
    public void setMaleSolar(boolean maleSolar) {
        if (maleSolar) {
            this.maleCalendarType = "solar";
        } else {
            this.maleCalendarType = "lunar";
        }
    }

    /**
     * Returns false for a fresh instance, because the calendar type starts null rather than
     * "solar" as in ContactWrapper.
     */
    public boolean isMaleSolar() {
        return "solar".equals(getMaleCalendarType());
    }

    public void setFemaleSolar(boolean femaleSolar) {
        if (femaleSolar) {
            this.femaleCalendarType = "solar";
        } else {
            this.femaleCalendarType = "lunar";
        }
    }

    public boolean isFemaleSolar() {
        return "solar".equals(getFemaleCalendarType());
    }

    public String getMaleName() {
        return maleName;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    /**
     * Reads 0 when never set, where HehunEntity would hold null.
     */
    public long getMaleUnixTime() {
        return maleUnixTime;
    }

    public void setMaleUnixTime(long maleUnixTime) {
        this.maleUnixTime = maleUnixTime;
    }

    public String getMaleBirthday() {
        return maleBirthday;
    }

    public void setMaleBirthday(String maleBirthday) {
        this.maleBirthday = maleBirthday;
    }

    public String getMaleCalendarType() {
        return maleCalendarType;
    }

    public void setMaleCalendarType(String maleCalendarType) {
        this.maleCalendarType = maleCalendarType;
    }

    /**
     * The accessors spell Timezone with a lowercase z, unlike HehunEntity's getMaleTimeZone, so
     * mapping code must pair them by hand.
     */
    public Integer getMaleTimezone() {
        return maleTimezone;
    }

    public void setMaleTimezone(Integer maleTimeZone) {
        this.maleTimezone = maleTimeZone;
    }

    public String getMaleDefaultHour() {
        return maleDefaultHour;
    }

    public void setMaleDefaultHour(String maleDefaultHour) {
        this.maleDefaultHour = maleDefaultHour;
    }

    public String getFemaleName() {
        return femaleName;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public long getFemaleUnixTime() {
        return femaleUnixTime;
    }

    public void setFemaleUnixTime(long femaleUnixTime) {
        this.femaleUnixTime = femaleUnixTime;
    }

    public String getFemaleBirthday() {
        return femaleBirthday;
    }

    public void setFemaleBirthday(String femaleBirthday) {

        this.femaleBirthday = femaleBirthday;
    }

    public String getFemaleCalendarType() {
        return femaleCalendarType;
    }

    public void setFemaleCalendarType(String femaleCalendarType) {
        this.femaleCalendarType = femaleCalendarType;
    }

    public Integer getFemaleTimezone() {
        return femaleTimezone;
    }

    public void setFemaleTimezone(Integer femaleTimeZone) {
        this.femaleTimezone = femaleTimeZone;
    }

    public String getFemaleDefaultHour() {
        return femaleDefaultHour;
    }

    public void setFemaleDefaultHour(String femaleDefaultHour) {
        this.femaleDefaultHour = femaleDefaultHour;
    }

    /**
     * Primitive boolean defaulting to false, so it cannot represent a null isExample from
     * HehunEntity.
     */
    public boolean getIsExample() {
        return isExample;
    }

    public void setIsExample(boolean isExample) {
        this.isExample = isExample;
    }

    /**
     * Null until setOrders is called; setOrders stores the given list reference as it is, not a
     * copy.
     */
    public List<HehunOrderWrapper> getOrders() {
        return orders;
    }

    public void setOrders(List<HehunOrderWrapper> orders) {
        this.orders = orders;
    }
}
