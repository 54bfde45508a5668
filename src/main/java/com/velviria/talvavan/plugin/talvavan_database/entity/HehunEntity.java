/*
 * Holds one record of paired birth details for a male and a female person, plus a numeric id, a
 * contact id, a product id, an example flag and a free-form extra string. Each side has the same
 * six fields: name, calendar type, birthday text, Unix time, default-hour flag and time zone.
 * Every field is a boxed type or String, so any of them can be null, and the no-argument
 * constructor leaves them all that way. No method checks or derives anything: the accessors read
 * and write the fields directly. HehunWrapper carries the same person fields, but some of them as
 * primitives.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

public class HehunEntity implements MmcBaseEntity {
    /**
     * Fixed version number; getSerialVersionUID at the bottom returns the same literal instead of
     * reading this field, so the two must be edited together to stay equal.
     */
    private static final long serialVersionUID = -1247131725073249000L;
    /**
     * ID
     */
    private Long id;
    /**
     * 联系人Id
     */

    private String contactId;
    /**
     * 男方姓名
     */
    private String maleName;
    /**
     * 男方日期类型：阳历/农历
     */
    private String maleCalendarType;
    /**
     * 男方生日
     */
    private String maleBirthday;
    /**
     * 男方生日（Unix 时间戳）
     */
    private Long maleUnixTime;
    /**
     * 男方是否使用静默时辰
     */
    private String maleDefaultHour;
    /**
     * 男方出生地时区
     */
    private Integer maleTimeZone;
    /**
     * 女方姓名
     */
    private String femaleName;
    /**
     * 女方日期类型：阳历/农历
     */
    private String femaleCalendarType;
    /**
     * 女方生日
     */
    private String femaleBirthday;
    /**
     * 女方生日（Unix 时间戳）
     */
    private Long femaleUnixTime;
    /**
     * 女方是否使用静默时辰
     */
    private String femaleDefaultHour;
    /**
     * 女方出生地时区
     */
    private Integer femaleTimeZone;
    /**
     * 是否为例子
     */
    private Boolean isExample;
    /**
     * 所属产品id
     */
    private String appId;
    /**
     * 扩展字段
     */
    private String extra;

    /**
     * Takes all 17 fields positionally in declaration order. Many neighbouring parameters are
     * Strings (for example maleName, maleCalendarType and maleBirthday), so swapped arguments
     * still compile and callers must match this order exactly.
     */
    public HehunEntity(Long id, String contactId, String maleName, String maleCalendarType, String maleBirthday, Long maleUnixTime, String maleDefaultHour, Integer maleTimeZone, String femaleName, String femaleCalendarType, String femaleBirthday, Long femaleUnixTime, String femaleDefaultHour, Integer femaleTimeZone, Boolean isExample, String appId, String extra) {
        this.id = id;
        this.contactId = contactId;
        this.maleName = maleName;
        this.maleCalendarType = maleCalendarType;
        this.maleBirthday = maleBirthday;
        this.maleUnixTime = maleUnixTime;
        this.maleDefaultHour = maleDefaultHour;
        this.maleTimeZone = maleTimeZone;
        this.femaleName = femaleName;
        this.femaleCalendarType = femaleCalendarType;
        this.femaleBirthday = femaleBirthday;
        this.femaleUnixTime = femaleUnixTime;
        this.femaleDefaultHour = femaleDefaultHour;
        this.femaleTimeZone = femaleTimeZone;
        this.isExample = isExample;
        this.appId = appId;
        this.extra = extra;
    }

    /**
     * Leaves every field null, including id and both Unix times, until the setters fill them.
     */
    public HehunEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getMaleName() {
        return maleName;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    public String getMaleCalendarType() {
        return maleCalendarType;
    }

    public void setMaleCalendarType(String maleCalendarType) {
        this.maleCalendarType = maleCalendarType;
    }

    public String getMaleBirthday() {
        return maleBirthday;
    }

    public void setMaleBirthday(String maleBirthday) {
        this.maleBirthday = maleBirthday;
    }

    /**
     * May return null; passing it directly to HehunWrapper.setMaleUnixTime(long) unboxes it and
     * throws NullPointerException when the value was never set.
     */
    public Long getMaleUnixTime() {
        return maleUnixTime;
    }

    public void setMaleUnixTime(Long maleUnixTime) {
        this.maleUnixTime = maleUnixTime;
    }

    public String getMaleDefaultHour() {
        return maleDefaultHour;
    }

    public void setMaleDefaultHour(String maleDefaultHour) {
        this.maleDefaultHour = maleDefaultHour;
    }

    /**
     * Spelled with a capital Z here, while HehunWrapper names its accessors getMaleTimezone and
     * setMaleTimezone; both sides use Integer, so a null carries across without unboxing.
     */
    public Integer getMaleTimeZone() {
        return maleTimeZone;
    }

    public void setMaleTimeZone(Integer maleTimeZone) {
        this.maleTimeZone = maleTimeZone;
    }

    public String getFemaleName() {
        return femaleName;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public String getFemaleCalendarType() {
        return femaleCalendarType;
    }

    public void setFemaleCalendarType(String femaleCalendarType) {
        this.femaleCalendarType = femaleCalendarType;
    }

    public String getFemaleBirthday() {
        return femaleBirthday;
    }

    public void setFemaleBirthday(String femaleBirthday) {
        this.femaleBirthday = femaleBirthday;
    }

    /**
     * Same null rule as getMaleUnixTime: HehunWrapper.setFemaleUnixTime takes a primitive long, so
     * a null here throws NullPointerException if passed there unchanged.
     */
    public Long getFemaleUnixTime() {
        return femaleUnixTime;
    }

    public void setFemaleUnixTime(Long femaleUnixTime) {
        this.femaleUnixTime = femaleUnixTime;
    }

    public String getFemaleDefaultHour() {
        return femaleDefaultHour;
    }

    public void setFemaleDefaultHour(String femaleDefaultHour) {
        this.femaleDefaultHour = femaleDefaultHour;
    }

    public Integer getFemaleTimeZone() {
        return femaleTimeZone;
    }

    public void setFemaleTimeZone(Integer femaleTimeZone) {
        this.femaleTimeZone = femaleTimeZone;
    }

    /**
     * Three-valued: true, false or null; HehunWrapper.setIsExample takes a primitive boolean, so a
     * null here must be mapped to a value before it is passed there.
     */
    public Boolean getIsExample() {
        return isExample;
    }

    public void setIsExample(Boolean isExample) {
        this.isExample = isExample;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static long getSerialVersionUID() {
        return -1247131725073249000L;
    }
}
