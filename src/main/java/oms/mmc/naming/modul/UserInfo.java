/*
 * Holds one person's naming record: the name characters, sex, birth moment, surname pinyin and
 * five-element strings, and flags for purchased features; it can be serialized and cloned. The
 * nested BirthDay renders its stored millisecond time as a solar or lunar string and gives a
 * zodiac index through LunarCalendarUtil. The nested Name holds the character arrays. clone copies
 * the outer object and then clones both nested ones, and compareTo ranks records by sample status
 * and purchases. The pinyin and five-element getters rebuild their arrays from pipe-separated
 * strings on every call.
 */
package oms.mmc.naming.modul;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.name.core.R;
import com.velviria.name.core.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendarUtil;

/**
 * 用户信息类
 */
public class UserInfo implements Serializable, Cloneable, Comparable<UserInfo> {

    private static final long serialVersionUID = 1L;
    public int id;                        // id
    public Name name;                    // 名字
    public boolean sample;                // 是否为样例
    public boolean paySelectName;        // 是否购买了选名
    public boolean payRecommend;        // 是否购买了名字推荐
    public boolean payBorn;              // 是否购买了八字排盘
    public boolean paySanCaiWuGe;        // 是否购买了三才五格
    public boolean payShengXiaoXiJi;        // 是否购买了生肖喜忌
    /**
     * getSexText reads 0 as male and any other value as female.
     */
    public int sex;                        // 性别
    public String xingPinYin;           // 姓拼音
    public String xingWuXing;           // 姓五行
    public BirthDay birthDay;            // 生日
    /**
     * Stays -1 until setSaveTime assigns a time.
     */
    public long saveTime = -1;         // 保存的时间
    public String mID;
    public String fingerprint; // 指纹
    public boolean isSingleName = false;  // 是否是单名,默认双名
    public int nameType = 0;
    /**
     * getPingyins overwrites this on every call, so a value from setPingyins lasts only until the
     * next get; wuxings behaves the same way.
     */
    private String[] pingyins; // 姓名的拼音数组
    private String[] wuxings; // 姓名的五行

    public String getXingPinYin() {
        return xingPinYin;
    }

    public void setXingPinYin(String xingPinYin) {
        this.xingPinYin = xingPinYin;
    }

    public String getXingWuXing() {
        return xingWuXing;
    }

    public void setXingWuXing(String xingWuXing) {
        this.xingWuXing = xingWuXing;
    }

    public boolean isSingleName() {
        return isSingleName;
    }

    public UserInfo setSingleName(boolean isSingleName) {
        this.isSingleName = isSingleName;
        return this;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getFingerPrint() {
        return fingerprint;
    }

    public void setFingerPrint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isPaySelectName() {
        return paySelectName;
    }

    public void setPaySelectName(boolean paySelectName) {
        this.paySelectName = paySelectName;
    }

    public boolean isPayRecommend() {
        return payRecommend;
    }

    public void setPayRecommend(boolean payRecommend) {
        this.payRecommend = payRecommend;
    }

    public boolean isPayBorn() {
        return payBorn;
    }

    public void setPayBorn(boolean payBorn) {
        this.payBorn = payBorn;
    }

    public boolean isPaySanCaiWuGe() {
        return paySanCaiWuGe;
    }

    public void setPaySanCaiWuGe(boolean paySanCaiWuGe) {
        this.paySanCaiWuGe = paySanCaiWuGe;
    }

    public boolean isPayShengXiaoXiJi() {
        return payShengXiaoXiJi;
    }

    public void setPayShengXiaoXiJi(boolean payShengXiaoXiJi) {
        this.payShengXiaoXiJi = payShengXiaoXiJi;
    }

    public String getID() {
        return mID;
    }

    public boolean isSample() {
        return sample;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public void setID(String id) {
        mID = id;
    }

    public String getSexText(Context context) {
        if (sex == 0) {
            return context.getString(R.string.name_male);
        } else {
            return context.getString(R.string.name_female);
        }
    }

    /**
     * Both nested objects start non-null because clone calls clone on each of them without a null
     * check.
     */
    public UserInfo() {
        name = new Name();
        birthDay = new BirthDay();
    }

    public static class BirthDay implements Serializable, Cloneable {

        private static final long serialVersionUID = 1L;

        /**
         * 0 公历
         * 1 农历
         */
        public int dateType;

        /**
         * Milliseconds since the epoch. Every method here reads it through a Calendar or Date in
         * the default time zone, and in the shown methods dateType only chooses the format in
         * getDateString.
         */
        public long dateTime;

        /**
         * 获得农历
         */
        public Lunar getLunar() {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateTime);
            return LunarCalendarUtil.solarToLunar(c);
        }

        /**
         * 获得日期
         */
        public String getDateString(Context context) {
            return (0 == dateType) ? getSolarDateString() : getLunarDateString(context);
        }

        /**
         * 获取公历日期
         */
        public String getSolarDateString() {
            // HH is the 24-hour field, so an evening birth at eight shows as 20点; the default
            // locale and time zone apply.
            SimpleDateFormat mFomat = new SimpleDateFormat("yyyy年MM月dd日 HH点");
            Date date = new Date();
            date.setTime(dateTime);
            return mFomat.format(date);
        }

        /**
         * 获得solar日期
         */
        public String getSolarDataString(String pattern) {
            SimpleDateFormat mFomat = new SimpleDateFormat(pattern);
            Date date = new Date();
            date.setTime(dateTime);
            return mFomat.format(date);
        }

        /**
         * 获取农历日期
         */
        public String getLunarDateString(Context context) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateTime);
            // The lunar date is followed by the earthly-branch name of the birth hour:
            // ToastUtil.getDiZhiIndex turns the hour of day (0 to 23) into an index into
            // R.array.oms_mmc_di_zhi, and the hour suffix string comes last.
            return Lunar.getLunarDateString(context, LunarCalendarUtil.solarToLunar(calendar))
                    + " "
                    + context
                    .getResources()
                    .getStringArray(R.array.oms_mmc_di_zhi)[ToastUtil.getDiZhiIndex(calendar.get(Calendar.HOUR_OF_DAY))]
                    + context.getString(R.string.name_hour);
        }

        /**
         * 获得生肖序号
         */
        public int getShengXiaoIndex() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateTime);
            // The zodiac index comes from the lunar conversion of the same moment, not from the
            // solar year.
            Lunar lunar = LunarCalendarUtil.solarToLunar(calendar);
            int index = lunar.getAnimal();
            return index;
        }

        /**
         * 天干地支索引，未实现，始终返回 null
         */
        public int[] getTianGanDiZhi() {
            return null;
        }

        @Override
        public BirthDay clone() {
            // Only primitive fields exist, so the shallow super.clone copy is complete. Because
            // the class implements Cloneable, the catch cannot run and null is never returned in
            // practice.
            BirthDay o = null;
            try {
                o = (BirthDay) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }

    public static class Name implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;
        public char[] familyName;
        public char[] givenName;
        public char[][] givenLimit;
        public String englishName = "";      // 英文名

        /**
         * 获得姓的数量
         */
        public String getFamilyCount(Context context) {
            // A surname of fewer than two characters selects the single-surname string, and two or
            // more the compound one.
            return (familyName.length < 2) ? context
                    .getString(R.string.name_single_name) : context
                    .getString(R.string.name_double_name);
        }

        @Override
        public Name clone() {
            Name o = null;
            try {
                o = (Name) super.clone();
                if (o.familyName != null) {
                    o.familyName = familyName.clone();
                }
                if (o.givenName != null) {
                    o.givenName = givenName.clone();
                }

                if (o.givenLimit != null) {
                    // Cloning a two-dimensional array copies only the outer array, so the inner
                    // char arrays stay shared with the original.
                    o.givenLimit = givenLimit.clone();
                }

                o.englishName = englishName;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }

    @Override
    public UserInfo clone() {
        UserInfo o = null;
        try {
            // super.clone copies fields shallowly, so name and birthDay are swapped for their own
            // clones. The pingyins and wuxings arrays stay shared with the original until a getter
            // rebuilds them.
            o = (UserInfo) super.clone();
            o.name = name.clone();
            o.birthDay = birthDay.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(UserInfo o) {
        // Returns the other record's score minus this one's, so an ascending sort puts higher
        // scores first. A sample adds 10000, any single purchase adds 10, and all five purchases
        // add another 50. Example: this is a sample with no purchases (10000) and the other has
        // all five (10 + 50 = 60), so 60 − 10000 = −9940 and this sorts first.
        int anotherScore = 0;
        int itScore = 0;
        // 首先看是否为样例数据， 优先
        if (o.isSample()) {
            anotherScore += 10000;
        }
        if (isSample()) {
            itScore += 10000;
        }
        // Buying any one item is worth 10. Each side scores it on its own, so
        // both sides paying cancel out to 0.
        if (isPayBorn() || isPayRecommend() || isPaySelectName() || isPaySanCaiWuGe()
                || isPayShengXiaoXiJi()) {
            itScore += 10;
        }
        if (o.isPayBorn() || o.isPayRecommend() || o.isPaySelectName() || o.isPayShengXiaoXiJi()
                || o.isPaySanCaiWuGe()) {
            anotherScore += 10;
        }

        //ALL
        if (isPayBorn() && isPayRecommend() && isPaySelectName() && isPaySanCaiWuGe() && isPayShengXiaoXiJi()) {
            // The 10 from the any-purchase check still applies, so a record with all five
            // purchases scores 60 in total.
            itScore += 50;
        }
        if (o.isPayBorn() && o.isPayRecommend() && o.isPaySelectName() && o.isPayShengXiaoXiJi() && o.isPaySanCaiWuGe()) {
            anotherScore += 50;
        }

        // Each score is at most 10060, so the difference cannot overflow an int.
        return anotherScore - itScore;
    }


    public void setPingyins(String[] pingyins) {
        this.pingyins = pingyins;
    }

    public void setWuxings(String[] wuxings) {
        this.wuxings = wuxings;
    }

    public String[] getPingyins() {
        // The regex escapes the pipe, so "x|y" splits into {"x", "y"}. A null or empty string
        // instead gives four empty strings.
        if (!TextUtils.isEmpty(getXingPinYin())) {
            pingyins = getXingPinYin().split("\\|");
        } else {
            pingyins = new String[]{"", "", "", ""};
        }
        return pingyins;
    }

    public String[] getWuxings() {
        if (!TextUtils.isEmpty(getXingWuXing())) {
            wuxings = getXingWuXing().split("\\|");
            for (int i = 0; i < wuxings.length; i++) {
                // Each element is followed by itself in brackets, so "x" becomes "x[x]". The array
                // is rebuilt from the source string on every call, so the suffix is never applied
                // twice.
                wuxings[i] = wuxings[i] + "[" + wuxings[i] + "]";
            }
        } else {
            wuxings = new String[]{"", "", "", ""};
        }
        return wuxings;
    }

    @Override
    public String toString() {
        // Name and BirthDay do not override toString, so they print as default Object strings.
        // pingyins and wuxings show whatever was last built or set.
        return "UserInfo{" +
                "id=" + id +
                ", name=" + name +
                ", sample=" + sample +
                ", paySelectName=" + paySelectName +
                ", payRecommend=" + payRecommend +
                ", payBorn=" + payBorn +
                ", paySanCaiWuGe=" + paySanCaiWuGe +
                ", payShengXiaoXiJi=" + payShengXiaoXiJi +
                ", xingPinYin='" + xingPinYin + '\'' +
                ", xingWuXing='" + xingWuXing + '\'' +
                ", sex=" + sex +
                ", birthDay=" + birthDay +
                ", saveTime=" + saveTime +
                ", mID='" + mID + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", isSingleName=" + isSingleName +
                ", nameType=" + nameType +
                ", pingyins=" + Arrays.toString(pingyins) +
                ", wuxings=" + Arrays.toString(wuxings) +
                '}';
    }
}
