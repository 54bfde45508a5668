/*
 * Declares every call a web page can make into the host app, each taking and returning plain
 * strings that carry JSON. The String methods answer the page directly. The void ones only request
 * an action such as login, navigation, sharing, payment or a dialog. Nearly every operation comes
 * in two overloads, a shorter one and one with an extra string, usually named callback, so an
 * implementation must provide both.
 */
package oms.mmc.web;

@SuppressWarnings("unused")
public interface MMCJsCallBack {

	/**
	 * 获取用户信息。
	 * @return json用户信息
	 */
	String getUserInfo();

	String getUserInfo(String json);

	/**
	 * 获取设备信息，手机信息。
	 * @return json设备信息
	 */
	String getDeviceInfo();

	String getDeviceInfo(String json);

	/**
	 * 获取App信息
	 * @return json app信息
	 */
	String getAppInfo();

	String getAppInfo(String json);

	/**
	 * 跳到登录页面
	 */
	void MMCLogin();

	/**
	 * 跳到登录页面
	 */
	void MMCLogin(String json);

	/**
	 * 跳到注册页面
	 */
	void MMCRegist();

	/**
	 * 跳到注册页面
	 */
	void MMCRegist(String json);

	/**
	 * 跳转到指定地方
	 */
	void MMCGoto(String json);

	void MMCGoto(String json, String callback);


	/**
	 * 分享
	 */
	void MMCShare(String json);

	void MMCShare(String json, String callback);

	void MMCOpenWindow(String json);

	void MMCOpenWindow(String json, String callback);

	void MMCCloseWindow();

	void MMCCloseWindow(String json);

	void MMCLocalNotification(String json);

	void MMCLocalNotification(String json, String callback);

	/**
	 * 提交评价
	 */
	void MMCComment();

	void MMCComment(String json);

	/**
	 * 每日签到
	 */
	void MMCDailySign(String json);

	void MMCDailySign(String json, String callback);

	/**
	 * 支付
	 */
	void MMCOnlinePay(String json);

	void MMCOnlinePay(String json, String callback);

	/**
	 * 获取用户信息
	 */
	String MMCOnlineGetUserInfo(String json);

	String MMCOnlineGetUserInfo(String json, String callback);


	/**
	 * 在线获取用户信息
	 */
	void MMCOnlineUserInfo(String json);

	void MMCOnlineUserInfo(String json, String callback);

	/**
	 * 获取App中最近的用户信息
	 * @return json用户信息
	 */
	String getLastUserInfoFromApp();

	String getLastUserInfoFromApp(String json);


	/**
	 * 获取通用参数
	 * @return json通用参数
	 */
	String MMCGetCommonParams();

	/**
	 * Unlike the other one-argument overloads, this form takes a callback string rather than a
	 * JSON request.
	 */
	String MMCGetCommonParams(final String callback);

	/**
	 * 联系大师
	 */
	void QimingDashiMsg(final String json);

	/**
	 * The first parameter is named content here, where the one-argument form calls it json.
	 */
	void QimingDashiMsg(String content, final String callback);

	/**
	 * 微信私信
	 */
	void QimingAskForWechat(final String json);

	void QimingAskForWechat(String content, final String callback);

	/**
	 * 显示已支付提示对话框
	 */
	void QimingShowPaidTipsDialog(final String json);

	void QimingShowPaidTipsDialog(String content, final String callback);

	/**
	 * 下载app
	 */
	void MMCDownLoadApp(String json);

	/**
	 * 显示广告
	 */
	void showAd();
}
