/*
 * Serializable user record that LoginJsonParser.parseUserInfo builds from the server's user JSON,
 * with nested Extra and Third classes for the extra object and its bound third-party accounts. The
 * constructor sets eight core fields, and plain setters fill the rest; the VIP setters return this
 * so they can be chained. equals and hashCode use the same eleven profile fields and leave out
 * gold, score, exp, level, email, uuid, location, Extra and VIP data, so records that differ only
 * there count as equal. clone is shallow and shares the Extra instance.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息实体类
 */
public class TalvavanUserInFo implements Serializable, Cloneable {
    /**
     * Kept fixed so that serialized instances stay readable across compatible class changes; a
     * different value makes existing serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -7698440206277288902L;

    /**
     * Sets the core profile fields only. Everything else keeps its default until a setter runs:
     * timezone starts at 13, other numbers at 0, and strings and Extra at null.
     */
    public TalvavanUserInFo(String avatar, String nickName, long birthday, int gender, int workStatus, int married, String phone, String userId) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.birthday = birthday;
        this.gender = gender;
        this.workStatus = workStatus;
        this.married = married;
        this.phone = phone;
        this.userId = userId;
    }

    private String avatar;

    private String nickName;

    private long birthday;

    private int gender;

    private int workStatus;

    private String workExtra;

    private int married;

    private String phone;

    private String userId;

    private int passwordState;

    /**
     * The default of 13 matches the fallback parseUserInfo uses when birth_timezone is missing.
     */
    private int timezone = 13;

    private int score;

    private int exp;

    private int level;

    private int birthHourStatus;

    private String email;

    private String uuid;

    private String province;

    private String city;

    private String area;

    private String birthProvince;

    private String birthCity;

    private String birthArea;

    private String region;

    /**
     * 金币数量
     */
    private String gold;

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getBirthHourStatus() {
        return birthHourStatus;
    }

    public void setBirthHourStatus(int birthHourStatus) {
        this.birthHourStatus = birthHourStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthArea() {
        return birthArea;
    }

    public void setBirthArea(String birthArea) {
        this.birthArea = birthArea;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Holds the parsed extra object; it stays null when the response had none, so callers must
     * check it before use.
     */
    private Extra extra;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkExtra() {
        return workExtra;
    }

    public void setWorkExtra(String workExtra) {
        this.workExtra = workExtra;
    }

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPasswordState() {
        return passwordState;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    /**
     * 是否是VIP用户
     */
    private boolean isVip;
    /**
     * 会员开始时间
     */
    private String vipStartDate;
    /**
     * 会员结束时间
     */
    private String vipEndDate;

    /**
     * Reflects the check parseUserInfo made when it built this object: both VIP dates present and
     * the current time strictly between them. Nothing here rechecks it later, so the flag can go
     * stale as time passes.
     */
    public boolean isVip() {
        return isVip;
    }

    /**
     * Returns this so that setVip, setVipStartDate and setVipEndDate can be chained.
     */
    public TalvavanUserInFo setVip(boolean vip) {
        isVip = vip;
        return this;
    }

    public String getVipStartDate() {
        return vipStartDate;
    }

    public TalvavanUserInFo setVipStartDate(String vipStartDate) {
        this.vipStartDate = vipStartDate;
        return this;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public TalvavanUserInFo setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
        return this;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance.
     * Primitives are compared first, then the nullable strings, where two nulls count as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        TalvavanUserInFo other = (TalvavanUserInFo) object;

        if (birthday != other.birthday) {
            return false;
        }
        if (timezone != other.timezone) {
            return false;
        }
        if (gender != other.gender) {
            return false;
        }
        if (workStatus != other.workStatus) {
            return false;
        }
        if (married != other.married) {
            return false;
        }
        if (passwordState != other.passwordState) {
            return false;
        }
        if (avatar != null ? !avatar.equals(other.avatar) : other.avatar != null) {
            return false;
        }
        if (nickName != null ? !nickName.equals(other.nickName) : other.nickName != null) {
            return false;
        }
        if (workExtra != null ? !workExtra.equals(other.workExtra) : other.workExtra != null) {
            return false;
        }
        if (phone != null ? !phone.equals(other.phone) : other.phone != null) {
            return false;
        }
        return userId != null ? userId.equals(other.userId) : other.userId == null;
    }

    /**
     * Combines the same eleven fields as equals in the usual multiply-by-31 scheme, so equal
     * objects get equal hashes. The long birthday is folded by XOR of its high and low halves: for
     * birthday 0x100000005, high half 1 and low half 5 give 4.
     */
    @Override
    public int hashCode() {
        int result = avatar != null ? avatar.hashCode() : 0;
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
        result = 31 * result + (int) (birthday ^ (birthday >>> 32));
        result = 31 * result + timezone;
        result = 31 * result + gender;
        result = 31 * result + workStatus;
        result = 31 * result + (workExtra != null ? workExtra.hashCode() : 0);
        result = 31 * result + married;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + passwordState;
        return result;
    }

    /**
     * Object.clone copies field values only, so the copy shares the same Extra and its Third list,
     * and a change to either is seen by both. Widened to public with a covariant return type so
     * callers need no cast.
     */
    @Override
    public TalvavanUserInFo clone() throws CloneNotSupportedException {
        return (TalvavanUserInFo) super.clone();
    }

    /**
     * Prints only the core fields, not location, level, Extra or VIP data. passwordState and
     * timezone appear in quotes although they are numbers.
     */
    @Override
    public String toString() {
        return "TalvavanUserInFo{" +
                "avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", workStatus=" + workStatus +
                ", workExtra=" + workExtra +
                ", married=" + married +
                ", phone='" + phone + '\'' +
                ", userId='" + userId + '\'' +
                ", passwordState='" + passwordState + '\'' +
                ", timezone='" + timezone + '\'' +
                '}';
    }

    /**
     * Holds the extra object of the user JSON: its uuid and the list of bound third-party
     * accounts. Fields are public as well as exposed through accessors, and either may be null
     * when the response lacked them.
     */
    public static class Extra implements Serializable, Cloneable {
        private static final long serialVersionUID = -8824468340941254435L;
        public String uuid;
        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public List<Third> third;

        public List<Third> getThird() {
            return third;
        }

        public void setThird(List<Third> third) {
            this.third = third;
        }

        /**
         * Shallow copy, so the clone shares the same third list. Being protected, it can be called
         * only from this package or from subclasses.
         */
        @Override
        protected Extra clone() throws CloneNotSupportedException {
            return (Extra) super.clone();
        }
    }

    /**
     * One bound third-party account: platform comes from bind_platform and uniqueid from
     * unique_id, both kept as strings.
     */
    public static class Third implements Serializable, Cloneable {
        private static final long serialVersionUID = 3877589002764404481L;
        private String platform;
        private String uniqueid;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getUniqueid() {
            return uniqueid;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }

        /**
         * Shallow and protected like Extra.clone, so it is callable only from this package or from
         * subclasses.
         */
        @Override
        protected Third clone() throws CloneNotSupportedException {
            return (Third) super.clone();
        }
    }
}
