/*
 * A serializable record of one promoted app, built from JSON by newIntance and later given a
 * loaded logo Drawable. newIntance reads either the first object of a JSON array or a single
 * object. It copies eight keys into the fields with opt getters, so a missing key becomes an empty
 * string or zero instead of failing.
 */
package oms.mmc.viewpaper.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 应用的版本号
	 */
	private String appVersion;
	/**
	 * 应用包名
	 */
	private String pakName;
	/**
	 * 应用下载地址
	 */
	private String appurl;
	/**
	 * 应用名
	 */
	private String appName;

	/**
	 * 应用标题
	 */
	private String appTitle;
	/**
	 * 图标的地址
	 */
	private String imgUrl;
	/**
	 * 下载弹出开关
	 */
	private int isEnable;
	/**
	 * 展示等级
	 */
	private int level;
	// 图标加载后的logo的drawable
	private Drawable drawableLogo;

	/**
	 * Returns null on malformed JSON. If tag is neither 1 nor 2, or the array is empty, the object
	 * stays null and null is returned.
	 */
	public static GuideModel newIntance(String json, int tag) {
		// Only JSONException is caught. With tag 1, an array whose first element is not an object
		// also gives null from optJSONObject.
		try {
			Logger.debug("json" + json);
			JSONObject jason = null;
			// 1-JSON数组取第一个对象，2-JSON对象
			if (tag == 1) {
				JSONArray jsonArray = new JSONArray(json);
				jason = jsonArray.optJSONObject(0);
			} else if (tag == 2) {
				jason = new JSONObject(json);
			}
			if (jason == null) {
				return null;
			}
			Logger.debug("jason :" + jason.toString());
			GuideModel guide = new GuideModel();
			// Example: {"appname":"A"} with tag 2 gives appName "A", every other string "", and 0
			// for both ints.
			guide.setAppName(jason.optString("appname"));
			guide.setAppTitle(jason.optString("apptitle"));
			guide.setAppurl(jason.optString("appurl"));
			guide.setAppVersion(jason.optString("appversion"));
			guide.setImgUrl(jason.optString("imgurl"));
			// A missing or non-numeric isenable yields 0 from optInt.
			guide.setIsEnable(jason.optInt("isenable"));
			// The level field is filled from the showtype key, not from a key named level.
			guide.setLevel(jason.optInt("showtype"));
			guide.setPakName(jason.optString("pakname"));
			return guide;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getPakName() {
		return pakName;
	}

	public void setPakName(String pakName) {
		this.pakName = pakName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imageUrl) {
		this.imgUrl = imageUrl;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Drawable getDrawableLogo() {
		return drawableLogo;
	}

	public void setDrawableLogo(Drawable drawableLogo) {
		this.drawableLogo = drawableLogo;
	}

}
