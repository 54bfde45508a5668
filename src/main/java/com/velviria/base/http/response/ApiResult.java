/*
 * Status code and message pair used to report API errors, parsed from a JSON error body or filled
 * with a fixed network-error value.
 */
package com.velviria.base.http.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {
	public int status;// -10000(网络异常);
	public String msg;

	public ApiResult() {

	}

	public ApiResult(int status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * 把一个json转换成一个ApiResult对象.
	 * 
	 * <pre>
	 * status 取 "status"，没有时取 "code";
	 * msg 取 "msg"，没有时取 "success";
	 * json 无法解析时返回网络异常(-10000).
	 * </pre>
	 */
	public static ApiResult parse(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			// If neither "status" nor "code" holds an int, the status stays -10000, the
			// network-error code, even though the JSON itself parsed.
			int status = -10000;
			try {
				status = jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					status = jsonObject.getInt("code");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			// This default survives only when neither "msg" nor "success" reads as a string.
			String msg = "網絡異常,請稍後重試!";
			try {
				msg = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
				try {
					msg = jsonObject.getString("success");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			return new ApiResult(status, msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return setNetworkError(new ApiResult());
	}

	/**
	 * Overwrites both fields of the given instance and returns that same object, so a caller can
	 * build and mark a result in one expression.
	 */
	public static ApiResult setNetworkError(ApiResult msgStatus) {
		msgStatus.status = -10000;
		msgStatus.msg = "網絡異常,請稍後重試!";
		return msgStatus;
	}
}
