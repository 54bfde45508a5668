/*
 * Process-wide settings for the guide screen: page images, dot drawables, the ad page background,
 * the guide switch and a JSON string that describes the promoted app. getInstance lazily creates
 * one shared instance with double-checked locking. The constructor fills json by decoding a fixed
 * encoded text and leaves it null if decoding throws IOException. The setters for the arrays, the
 * switch and json are synchronized, but the getters are not.
 */
package oms.mmc.viewpaper.model;

import java.io.IOException;

import oms.mmc.codec.TextDecoder;
import oms.mmc.util.Logger;

public class GuideConfig {
	private boolean guideEnabled;
	private String textSetting;
	private int[] pageImages;
	private int[] pageBackgrounds;
	private int adBackgroundRes;
	public String json;
	/**
	 * volatile, so a thread that sees a non-null reference in the unlocked first check also sees
	 * the fully built object.
	 */
	static volatile GuideConfig instance = null;
    static String firstKeyPrefix = "action_first_key_";

	public static GuideConfig getInstance() {
		if (instance == null) {
			synchronized (GuideConfig.class) {
				if (instance == null) {
					instance = new GuideConfig();
				}
			}
		}
		return instance;
	}

	public GuideConfig() {
		try {
			json = new String(TextDecoder.decode("W3sicG9zdHRpbWUiOiIxNDA3OTk5MTg4IiwiYXBwa2V5IjoiTVRnd09XTXhNRE16WVRNNFlqQXkiLCJhcHB2ZXJzaW9uIjoiMy44LjMiLCJhcHB1cmwiOiJodHRwOlwvXC9vcGVuYm94Lm1vYmlsZW0uMzYwLmNuXC9pbmRleFwvZFwvc2lkXC8yMjU2MDQiLCJpc2VuYWJsZSI6IjEiLCJzaG93dHlwZSI6IjEiLCJhcHBkb3dubG9hZHR5cGUiOiIxIiwiaWQiOiI2IiwiYXBwdGl0bGUiOiLmi6nml6XnpZ7lmags5Ye66Zeo5aW95biu5omL77yBIiwiYmdkb3dubG9hZHR5cGUiOiIxIiwiYXBwbmFtZSI6IumhuuWOhiIsImFwcHR5cGUiOiIwIiwicGFrbmFtZSI6Im9tcy5tbWMuYXBwLmFsbWFuYWNfaW5sYW5kIiwiaW1ndXJsIjoiaHR0cDpcL1wvczEwMy5nZ3dhbi5jb21cL0ltYWdlc1wvZGFvbGlhbmc0LnBuZyJ9XQ=="));
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}

	public synchronized void setPageImages(int[] pages) {
		pageImages = pages;
	}

	public void setTextSetting(String setting) {
		this.textSetting = setting;
	}

	public void setAdBackgroundRes(int res) {
		this.adBackgroundRes = res;
	}

	public int getAdBackgroundRes() {
		return adBackgroundRes;
	}

	/**
	 * Returns null after a warning when no images were set; ViewPagerActivity then finishes at
	 * once.
	 */
	public int[] getPageImages() {
		if (pageImages == null) {
			Logger.warn("请设置引导图的图片数组！");
			return null;
		}
		return pageImages;
	}

	public synchronized void setPageBackgrounds(int[] backgrounds) {
		pageBackgrounds = backgrounds;
	}

	public int[] getPageBackgrounds() {
		return pageBackgrounds;
	}

	public synchronized void setGuideEnabled(boolean enabled) {
		guideEnabled = enabled;
	}

	public boolean isGuideEnabled() {
		return guideEnabled;
	}
	public synchronized void setJson(String json){
		this.json=json;
	}
	public String getJson(){
		return json;
	}
}
