/*
 * Carries the settings for a web page with online payment between Android components as a
 * Parcelable: the page URL and title, product and user details, which payment channels are enabled
 * and which payment version applies. writeToParcel and the Parcel constructor mirror each other,
 * writing and reading the same fields in the same order. CREATOR rebuilds an instance through that
 * constructor. Defaults are set in the field declarations, so a new instance already uses pay
 * version 3 with every channel switch on except enabGmPay.
 */
package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

import oms.mmc.pay.MMCPayController;

/**
 * 请求参数
 */
public class WebIntentParams implements Parcelable {

	/**
	 * Android looks up this public static field to unparcel the class; createFromParcel goes
	 * through the protected constructor, so that constructor is the only read path.
	 */
	public static final Creator<WebIntentParams> CREATOR = new Creator<WebIntentParams>() {
		@Override
		public WebIntentParams createFromParcel(Parcel source) {
			return new WebIntentParams(source);
		}

		@Override
		public WebIntentParams[] newArray(int size) {
			return new WebIntentParams[size];
		}
	};

	/**
	 * Key name for passing this object; code that stores it and code that reads it must both use
	 * this same constant.
	 */
	public static final String COM_MMC_WEB_INTENT_PARAMS = "com_velviria_web_intent_params";

	/**
	 * Values for payVersion; setPayVersion does not check that its argument is one of them.
	 */
	public static final int PAY_VERSION_V1 = 1;
	public static final int PAY_VERSION_V2 = 2;
	public static final int PAY_VERSION_V3 = 3;

	/**
	 * Fields without a setter, such as mEmail, mOnlineType or ruleId, keep their declared value on
	 * a new instance and change only when read back from a parcel.
	 */
	private boolean isgm = false;
	private String mUrl;
	private String mOnlinePayVersion = "200";
	private String mAppSpell = "MMCSDK";
	private String mTitle;
	private String mProductId;
	/**
	 * 是否是微信v3接口
	 */
	private boolean isWxV3 = true;
	private String mAppName;
	private String mUserName;
	private long mBirthday = 0;
	private String mEmail;
	private int mGender = 0;
	private String mOnlinePayPoint;
	private String[] mServerIdsForOnline;
	private String mChannel;
	private String mOrderIdKey;


	/**
	 * 类型：线上或者线下
	 */
	private int mOnlineType;

	private boolean useAndroidM = false;
	/**
	 * 是否是隐藏价格
	 */
	private boolean hiddenPrice = false;

	/**
	 * 独立支付包对象
	 */
	public MMCPayController.ServiceContent serviceContent;

	/**
	 * 支付渠道开关
	 */
	public boolean enableAliPay = true;//是否允许支付宝支付
	/**
	 * Like enableAliPay above, these switches are public fields set directly without setters; each
	 * travels through the parcel as one byte.
	 */
	public boolean enabWxPay = true;//是否允许微信支付
	public boolean enabUnionPay = true;//是否允许银联支付
	public boolean enabGmPay = false;//是否允许GM支付


	private String nwVersion;

	/**
	 * 用户ID
	 */
	private String userId;


	/**
	 * 支付版本
	 */
	private int payVersion = PAY_VERSION_V3;

	/**
	 * 业务ID
	 */
	private String bussinessId;

	/**
	 * 规则ID
	 */
	private String ruleId = "0101001";


	public WebIntentParams() {
	}

	protected WebIntentParams(Parcel in) {
		// Booleans come back from a byte where any nonzero value is true, matching the 1 or 0
		// written by writeToParcel.
		isgm = in.readByte() != 0;
		mUrl = in.readString();
		mOnlinePayVersion = in.readString();
		mAppSpell = in.readString();
		mTitle = in.readString();
		mProductId = in.readString();
		isWxV3 = in.readByte() != 0;
		mAppName = in.readString();
		mUserName = in.readString();
		mBirthday = in.readLong();
		mEmail = in.readString();
		mGender = in.readInt();
		mOnlinePayPoint = in.readString();
		// createStringArray returns null when a null array was written, so mServerIdsForOnline may
		// be null after unparcelling.
		mServerIdsForOnline = in.createStringArray();
		mChannel = in.readString();
		mOrderIdKey = in.readString();
		mOnlineType = in.readInt();
		useAndroidM = in.readByte() != 0;
		hiddenPrice = in.readByte() != 0;
		// Reading a nested Parcelable needs the class loader of ServiceContent; a null
		// serviceContent written out comes back as null.
		serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
		enableAliPay = in.readByte() != 0;
		enabWxPay = in.readByte() != 0;
		enabUnionPay = in.readByte() != 0;
		enabGmPay = in.readByte() != 0;
		nwVersion = in.readString();
		userId = in.readString();
		payVersion = in.readInt();
		bussinessId = in.readString();
		ruleId = in.readString();
	}

	public boolean isGm() {
		return isgm;
	}

	public void setGm(boolean isgm) {
		this.isgm = isgm;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getOnlinePayVersion() {
		return mOnlinePayVersion;
	}

	public String getAppSpell() {
		return mAppSpell;
	}

	public void setAppSpell(String appSpell) {
		mAppSpell = appSpell;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public boolean isWxV3() {
		return isWxV3;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getUserName() {
		return mUserName;
	}

	public long getBirthday() {
		return mBirthday;
	}

	public int getGender() {
		return mGender;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setChannel(String channel) {
		this.mChannel = channel;
	}


	public boolean isUseAndroidM() {
		return useAndroidM;
	}

	public boolean isHiddenPrice() {
		return hiddenPrice;
	}

	public boolean isEnableAliPay() {
		return enableAliPay;
	}

	public boolean isEnabWxPay() {
		return enabWxPay;
	}

	public boolean isEnabUnionPay() {
		return enabUnionPay;
	}

	public String getNwVersion() {
		return nwVersion;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPayVersion() {
		return payVersion;
	}

	public void setPayVersion(int value) {
		payVersion = value;
	}

	public String getBussinessId() {
		return bussinessId;
	}

	public String getRuleId() {
		return ruleId;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(isgm ? (byte) 1 : (byte) 0);
		dest.writeString(mUrl);
		dest.writeString(mOnlinePayVersion);
		dest.writeString(mAppSpell);
		dest.writeString(mTitle);
		dest.writeString(mProductId);
		dest.writeByte(isWxV3 ? (byte) 1 : (byte) 0);
		dest.writeString(mAppName);
		dest.writeString(mUserName);
		dest.writeLong(mBirthday);
		dest.writeString(mEmail);
		dest.writeInt(mGender);
		dest.writeString(mOnlinePayPoint);
		dest.writeStringArray(mServerIdsForOnline);
		dest.writeString(mChannel);
		dest.writeString(mOrderIdKey);
		dest.writeInt(mOnlineType);
		dest.writeByte(useAndroidM ? (byte) 1 : (byte) 0);
		dest.writeByte(hiddenPrice ? (byte) 1 : (byte) 0);
		dest.writeParcelable(serviceContent, flags);
		dest.writeByte(enableAliPay ? (byte) 1 : (byte) 0);
		dest.writeByte(enabWxPay ? (byte) 1 : (byte) 0);
		dest.writeByte(enabUnionPay ? (byte) 1 : (byte) 0);
		dest.writeByte(enabGmPay ? (byte) 1 : (byte) 0);
		dest.writeString(nwVersion);
		dest.writeString(userId);
		dest.writeInt(payVersion);
		dest.writeString(bussinessId);
		// Written last because it is read last; a new field must go at the same position here and
		// in the Parcel constructor, or every later field is read from the wrong bytes.
		dest.writeString(ruleId);
	}

}
