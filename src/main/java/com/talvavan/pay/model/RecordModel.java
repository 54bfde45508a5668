/*
 * Holds a record for a purchase: either one person's name, gender, birthday, calendar type,
 * timezone and default-hour flag, or for a couple the male_ and female_ versions of these, plus
 * ids, timestamps, a free-form attributes JsonObject and services. Boolean helper pairs store
 * fixed text tokens (male or female, yes or no, solar or lunar) and read them back by exact match.
 * Java serialization writes the plain fields by default and carries attributes separately as JSON
 * text through writeObject and readObject, so a record can travel inside PayParams in a Bundle.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class RecordModel implements Serializable {
    private static final long serialVersionUID = 1130358139434359652L;
    private String id;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("device_sn")
    private String deviceSn;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("entity_name")
    private String entityName;
    /**
     * Not written by default serialization: writeObject sets it to null around defaultWriteObject
     * and sends its JSON text after the default fields.
     */
    @SerializedName("attributes")
    private JsonObject attributes;
    /**
     * Written by defaultWriteObject as it is, so ResultModel and ServiceModel have to be
     * Serializable, or writing a RecordModel with services set fails.
     */
    private ResultModel<ServiceModel> services;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    private String name;
    private String gender;
    @SerializedName("family_name")
    private String familyName;
    private String birthday;
    @SerializedName("calendar_type")
    private String calendarType;
    /**
     * Boxed, so a record without a timezone keeps null instead of 0; the male and female timezones
     * work the same way.
     */
    private Integer timezone;
    @SerializedName("default_hour")
    private String defaultHour;
    private String relation;
    /**
     * 合婚使用
     */
    @SerializedName("male_name")
    private String maleName;
    @SerializedName("male_birthday")
    private String maleBirthday;
    @SerializedName("male_calendar_type")
    private String maleCalendarType;
    @SerializedName("male_timezone")
    private Integer maleTimezone;
    @SerializedName("male_default_hour")
    private String maleDefaultHour;
    @SerializedName("female_name")
    private String femaleName;
    @SerializedName("female_birthday")
    private String femaleBirthday;
    @SerializedName("female_calendar_type")
    private String femaleCalendarType;
    @SerializedName("female_timezone")
    private Integer femaleTimezone;
    @SerializedName("female_default_hour")
    private String femaleDefaultHour;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public JsonObject getAttributes() {
        return attributes;
    }

    public void setAttributes(JsonObject attributes) {
        this.attributes = attributes;
    }

    public ResultModel<ServiceModel> getServices() {
        return services;
    }

    public void setServices(ResultModel<ServiceModel> services) {
        this.services = services;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Writes gender as the token male or female; setGender can store any other text.
     */
    public void setMale(boolean male) {
        if (male) {
            gender = "male";
        } else {
            gender = "female";
        }
    }

    /**
     * True only for exactly "male"; null, "Male" or any other text reads as false, so an unset
     * record counts as not male.
     */
    public boolean isMale() {
        return "male".equals(getGender());
    }

    /**
     * Boolean overload of setDefaultHour(String); both write the same field, and this one always
     * stores yes or no.
     */
    public void setDefaultHour(boolean defaultHour) {
        if (defaultHour) {
            this.defaultHour = "yes";
        } else {
            this.defaultHour = "no";
        }
    }

    /**
     * True only when the stored text is exactly yes; null, no or any other text gives false.
     */
    public boolean defaultHour() {
        return "yes".equals(getDefaultHour());
    }

    /**
     * Stores solar for true and lunar for false in calendarType.
     */
    public void setSolar(boolean solar) {
        if (solar) {
            this.calendarType = "solar";
        } else {
            this.calendarType = "lunar";
        }
    }

    /**
     * Only "solar" matches, so a null calendarType reads as not solar, the same as lunar.
     */
    public boolean isSolar() {
        return "solar".equals(getCalendarType());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public Integer getTimezone() {
        return timezone;
    }

    public void setTimezone(Integer timezone) {
        this.timezone = timezone;
    }

    public String getDefaultHour() {
        return defaultHour;
    }

    public void setDefaultHour(String defaultHour) {
        this.defaultHour = defaultHour;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    /**
     * Male-side form of setDefaultHour(boolean); setFemaleDefaultHour does the same for the female
     * side.
     */
    public void setMaleDefaultHour(boolean maleDefaultHour) {
        if (maleDefaultHour) {
            this.maleDefaultHour = "yes";
        } else {
            this.maleDefaultHour = "no";
        }
    }

    /**
     * False unless maleDefaultHour is exactly yes, including when it is null.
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
     * Male-side calendar token, solar or lunar; isMaleSolar reads it back by exact match, and the
     * female pair works the same way.
     */
    public void setMaleSolar(boolean maleSolar) {
        if (maleSolar) {
            this.maleCalendarType = "solar";
        } else {
            this.maleCalendarType = "lunar";
        }
    }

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

    public Integer getMaleTimezone() {
        return maleTimezone;
    }

    public void setMaleTimezone(Integer maleTimezone) {
        this.maleTimezone = maleTimezone;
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

    public void setFemaleTimezone(Integer femaleTimezone) {
        this.femaleTimezone = femaleTimezone;
    }

    public String getFemaleDefaultHour() {
        return femaleDefaultHour;
    }

    public void setFemaleDefaultHour(String femaleDefaultHour) {
        this.femaleDefaultHour = femaleDefaultHour;
    }

    /**
     * Attributes are written after the default fields as JSON text, since JsonObject is not
     * Serializable; the attributes slot in the default fields is always left null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Keeps the current attributes so the field can be put back after the default write.
        JsonObject saved = attributes;
        // With the field null, defaultWriteObject never meets the JsonObject, whose type cannot be
        // written by Java serialization.
        attributes = null;
        try {
            out.defaultWriteObject();
        } finally {
            attributes = saved;
        }
        // Written after the default fields, and as null when there are no attributes; readObject
        // reads in this same order, so the two methods must change together.
        out.writeObject(saved == null ? null : saved.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Default fields come first, matching the write order; attributes arrives as null here
        // because it was cleared before writing.
        in.defaultReadObject();
        try {
            // A null string means the record had no attributes; any other text is parsed with
            // Gson's JsonParser into a JsonObject.
            String json = (String) in.readObject();
            attributes = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
        } catch (OptionalDataException e) {
            // Older data carries no attributes text after the default fields.
        }
    }

    /**
     * Prints only the single-person fields; appId, deviceSn, userId, entityName, attributes,
     * services, the timestamps and every male_ and female_ field are left out.
     */
    @Override
    public String toString() {
        return new StringBuffer("RecordModel{\n")
                .append("id='").append(id).append('\'').append('\n')
                .append("name='").append(name).append('\'').append('\n')
                .append("gender='").append(gender).append('\'').append('\n')
                .append("familyName='").append(familyName).append('\'').append('\n')
                .append("birthday='").append(birthday).append('\'').append('\n')
                .append("calendarType='").append(calendarType).append('\'').append('\n')
                .append("timezone=").append(timezone).append('\n')
                .append("defaultHour='").append(defaultHour).append('\'').append('\n')
                .append("relation='").append(relation).append('\'').append('\n')
                .append('}').toString();
    }
}
