/*
 * Describes one user's naming request: family and given name, sex, birth moment, which paid
 * features are unlocked, and the surname's pinyin and wuxing values as pipe-separated strings. The
 * constructor creates Name and BirthDay, so a new UserInfo never has them null. clone copies both
 * nested objects so a copy can be edited apart from the original. compareTo ranks sample records
 * first and then ranks by paid flags. BirthDay turns its stored epoch milliseconds into solar or
 * lunar text through LunarCalendarUtil.
 */
package com.velviria.name.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.name.core.R;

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
public class UserInfo implements Serializable, Cloneable,Comparable<UserInfo> {

	private static final long serialVersionUID = 1L;

	public int id; // 数据id自增长的，不能用户用户ID

	public Name name;
	public boolean sample;
	public boolean paySelectName;
	public boolean payRecommend;
	public boolean payBorn;
	public boolean paySanCaiWuGe;
	public boolean payShengXiaoXiJi;

	private String xingPinYin	;
	private String xingWuXing;

	public int sex; // 0是男，其余的都是女

	/** 单名 **/
	public boolean isSingleName = false;

	/**
	 * 取名类型
	 */
	public int nameType = 0;

	public BirthDay birthDay;

	public long saveTime = -1; // 用户保存的时间
	public String mID; // 用户ID
	public String fingerprint;//设备标识

	//是否填写默认时间的标记
	private boolean defaultHour;
	//记录id
	private String recordId;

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

	public void setFingerPrint(String mDeviceCode) {
		this.fingerprint = mDeviceCode;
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
		this.mID = id;
	}

	public UserInfo() {
		birthDay = new BirthDay();
		name = new Name();
	}


	/**
	 * Only the value 0 selects the male string; every other sex value, negative ones included,
	 * yields the female string.
	 */
	public String getSexText(Context context) {
		if (sex == 0) {
			return context.getString(R.string.name_male);
		}
		return context.getString(R.string.name_female);
	}

	@Override
	public UserInfo clone() {
		UserInfo o = null;
		try {
			o = (UserInfo) super.clone();
			o.name = name.clone();
			o.birthDay = birthDay.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public int compareTo(UserInfo another) {
		int anotherScore = 0;
		int itScore = 0;

		if (another.isSample()){
			anotherScore = 10000;
		}

		if (isSample()){
			itScore = 10000;
		}

		// Any one of the five paid flags adds 10.
		if (isPayBorn() || isPayRecommend() || isPaySelectName() || isPaySanCaiWuGe() || isPayShengXiaoXiJi()){
			itScore += 10;
		}
		if (another.isPayBorn() || another.isPayRecommend() || another.isPaySelectName() || another.isPayShengXiaoXiJi() || another.isPaySanCaiWuGe()) {
			anotherScore += 10;
		}

		// All five together add a further 50, so a fully paid non-sample record scores 60.
		if (isPayBorn() && isPayRecommend() && isPaySelectName() && isPaySanCaiWuGe() && isPayShengXiaoXiJi()){
			itScore += 50;
		}
		if (another.isPayBorn() && another.isPayRecommend() && another.isPaySelectName() && another.isPayShengXiaoXiJi() && another.isPaySanCaiWuGe()) {
			anotherScore += 50;
		}

		return anotherScore - itScore;
	}

	private String[] wuxings;


	/**
	 * 姓名中各个文字的拼音
	 */
	private String[] pingyins;

	public void setPingyins(String[] pingyins) {
		this.pingyins = pingyins;
	}

	public void setWuxings(String[] wuxings) {
		this.wuxings = wuxings;
	}

    public String[] getPingyins() {
		// When xingPinYin is non-empty it is split on a literal vertical bar and overwrites
		// pingyins, so a value given to setPingyins is returned only while xingPinYin is null or
		// empty. Example: "a|b" gives ["a", "b"].
		if (!TextUtils.isEmpty(getXingPinYin())){
			pingyins = getXingPinYin().split("\\|");
		}
        return pingyins;
    }

    public String[] getWuxings() {
		// Same rule as getPingyins, fed from xingWuXing.
		if (!TextUtils.isEmpty(getXingWuXing())){
			wuxings = getXingWuXing().split("\\|");
		}
        return wuxings;
    }

    @Override
	public String toString() {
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




	public boolean isDefaultHour() {
		return defaultHour;
	}

	public void setDefaultHour(boolean defaultHour) {
		this.defaultHour = defaultHour;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}



	public static class Name implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		/** 姓名 **/
		public char[] familyName, givenName;


		/**
		 * 姓名可选的字
		 */
		public char[][] givenLimit;

		public String englishName = "";

		public Name() {

		}

		/**
		 * familyName and givenName are copied element by element. For givenLimit only the outer
		 * array is copied, so its inner char arrays stay shared with the original.
		 */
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
					o.givenLimit = givenLimit.clone();
				}
				o.englishName = englishName;
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}

		public String getFamilyCount(Context context) {
			// Chooses by the number of chars in familyName: fewer than two picks name_single_name,
			// otherwise name_double_name. familyName must be non-null before this call.
			if (familyName.length < 2) {
				return context.getString(R.string.name_single_name);
			}
			return context.getString(R.string.name_double_name);
		}
	}

	/**
	 * 出生日期
	 */
	public static class BirthDay implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;
		/** 出生时间和日期类型 **/
		public int dateType;
		/**
		 * Milliseconds since the epoch; every method below reads it through Calendar or Date in
		 * the default time zone.
		 */
		public long dateTime;


		public BirthDay() {

		}

		/**
		 * 农历时间
		 */
		public Lunar getLunar() {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dateTime);
			return LunarCalendarUtil.solarToLunar(c);
		}

		/**
		 * 获取公历时间或农历时间
		 */
		public String getDateString(Context context) {
			// Only dateType 0 gives the solar form; any other value gives the lunar description.
			if (dateType == 0) {
				return getSolarDateString();
			}
			return getLunarDateString(context);
		}

		/**
		 * 公历时间
		 *
		 * @return 2013年06月06日 18点
		 */
		public String getSolarDateString() {
			// Formats in the default time zone, so the same dateTime can print a different day or
			// hour on devices set to different zones.
			SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH点");
			Date date = new Date();
			date.setTime(dateTime);
			return f.format(date);
		}


		/**
		 * 根据PATTERN 获取公历字符串
		 *
		 * @param pattern
		 *          时间格式化PATTERN
		 */
		public String getSolarDataString(String pattern) {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			Date date = new Date();
			date.setTime(dateTime);
			return f.format(date);
		}

		/**
		 * 农历时间描述
		 */
		public String getLunarDateString(Context context) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dateTime);
			return Lunar.getLunarDateString(context, LunarCalendarUtil.solarToLunar(c));
		}

		/**
		 * 十二生肖索引
		 */
		public int getShengXiaoIndex() {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dateTime);
			return LunarCalendarUtil.solarToLunar(c).getAnimal();
		}

		public int[] getTianGanDiZhi() {
			return null;
		}

		/**
		 * Only primitive fields exist here, so the shallow super.clone already yields an
		 * independent copy.
		 */
		public BirthDay clone() {
			BirthDay o = null;
			try {
				o = (BirthDay) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}
	}


}
