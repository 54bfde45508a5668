/*
 * Holds a user's birthday, family name, gender, single flag, WeChat id and lunar-calendar settings
 * as a serializable value object. getUrlParams flattens these into a query-string fragment.
 * Setters store values unchanged, and getUrlParams reads them back through the getters, so a
 * subclass that overrides a getter changes the produced string.
 */
package com.velviria.name.main.bean;

import java.io.Serializable;

public class MasterUserBean implements Serializable {
    private String birthday;//生日
    private String familyName;//姓氏
    private int gender;
    private int isSingle;
    private String wechatId;
    private int isLunar;
    private String lunarString;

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(int isSingle) {
        this.isSingle = isSingle;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public int getIsLunar() {
        return isLunar;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public String getLunarString() {
        return lunarString;
    }

    public void setLunarString(String lunarString) {
        this.lunarString = lunarString;
    }

    /**
     * Returns a fragment that starts with "&", so it is meant to be appended after an existing
     * query. Values are joined by string concatenation, so a null field is written as the text
     * null, and hour_mark is always 0. Example: birthday "1990-01-01", gender 1, isSingle 0,
     * family name "Li", WeChat id "abc", lunar "x" and isLunar 0 give
     * "&birthday=1990-01-01&gender=1&is_single=0&family_name=Li&wechat_id=abc&hour_mark=0&lunar_string=x&is_lunar=0".
     */
    public String getUrlParams() {
        String birthday = getBirthday();
        int gender = getGender();
        String isSingle = "is_single=" + getIsSingle();
        String surName = getFamilyName();
        String wechatId = getWechatId();
        String lunar = getLunarString();
        int isLunar = getIsLunar();
        StringBuilder tempUrl = new StringBuilder();
        tempUrl.append("&").append("birthday=" + birthday + "&gender=" + gender + "&"
                        + isSingle + "&family_name=" + surName + "&wechat_id=" + wechatId +
                        "&hour_mark=" + 0 + "&lunar_string=" + lunar + "&is_lunar=" + isLunar
        );

        return tempUrl.toString();
    }
}
