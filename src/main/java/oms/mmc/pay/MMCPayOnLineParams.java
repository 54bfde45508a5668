/*
 * Turns a JSON array of payment-mode entries into MMCPayOnLineParams objects, then orders and
 * prunes that list for the cashier. fromResources picks one of two bundled JSON strings and hands
 * it to parseJson. The caller then passes the result to filterAndSort along with the payment back
 * ends; an entry stays only if its back end argument is non-null. Instances can be sent in a
 * Parcel, which relies on writeToParcel and the Parcel constructor using the same field order.
 */
package oms.mmc.pay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.alipay.AlipayController;
import oms.mmc.pay.f.WXPayPayment;
import oms.mmc.pay.e.UnionPayPayment;
import oms.mmc.pay.gmpay.GooglePayManager;
import oms.mmc.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付模型
 */

@SuppressWarnings("unused")
public class MMCPayOnLineParams implements Parcelable {

    /**
     * These ids are compared as strings against paymodeId, and filterAndSort keeps only entries
     * whose id equals one of these four values.
     */
    public static final String ALI_PAY_MODE_ID = "1";
    public static final String WX_PAY_MODE_ID = "2";
    public static final String UNION_PAY_MODE_ID = "3"; // 银联
    public static final String GM_PAY_MODE_ID = "4"; // GooglePlay

    private static final String TAG = "MMCPayOnLineParams";

    /**
     * 支付方式id(1表示:支付宝, 2表示微信, 3表示银联, 4表示GooglePlay支付)
     */
    public String paymodeId;
    /**
     * 支付方式的可读名称
     */
    public String paymodeName;
    /**
     * 是否推荐, "1"或者"0"
     */
    public String isRecommend;

    /**
     * 推荐时使用的字符串
     */
    public String recommendString;

    /**
     * 该支付方式的描述文字
     */
    public String description;

    @Override
    public String toString() {
        return "MMCPayOnLineParams={" +
               "paymodeId='" + paymodeId + '\'' +
               ", paymodeName='" + paymodeName + '\'' +
               ", isRecommend='" + isRecommend + '\'' +
               ", recommendString='" + recommendString + '\'' +
               ", description='" + description + '\'' +
               '}';
    }

    public MMCPayOnLineParams() {
    }

    /**
     * 根据资源文件, 初始化在线参数
     * @return 非null
     */
    public static List<MMCPayOnLineParams> fromResources(Context context, boolean gmEditionGMPay) {
        // gmEditionGMPay chooses the Google Play variant of the bundled default list; either
        // string then goes through the same parser.
        String jsonString;
        if (gmEditionGMPay) {
            jsonString = context.getString(R.string.com_velviria_pay_default_online_params_gm);
        } else {
            jsonString = context.getString(R.string.com_velviria_pay_default_online_params);
        }

        return parseJson(jsonString);
    }

    public static List<MMCPayOnLineParams> parseJson(String jsonString) {
        // A new list is returned on every path, so callers never receive null, and filterAndSort
        // can later change it in place.
        List<MMCPayOnLineParams> list = new LinkedList<>();

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be an object with all five keys: getString throws
                    // JSONException for a missing key, which ends the loop. Entries parsed before
                    // the bad one stay in the returned list and later ones are lost. For example,
                    // with three entries and no "description" in the second, only the first is
                    // returned.
                    JSONObject jsonObject = array.getJSONObject(i);

                    MMCPayOnLineParams params = new MMCPayOnLineParams();

                    params.paymodeId = jsonObject.getString("paymodeId");
                    params.isRecommend = jsonObject.getString("isRecommend");
                    params.paymodeName = jsonObject.getString("paymodeName");
                    params.recommendString = jsonObject.getString("recommendString");
                    params.description = jsonObject.getString("description");
                    list.add(params);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "values/string 下面的com_mmc_pay_default_online_params字符串配置出错或者友盟在线参数配置出错", e);
            }
        } else {
            // Null or empty input is only logged, and the empty list is still returned.
            Logger.error(TAG, "values/string 下面的com_mmc_pay_default_online_params字符串配置出错或者友盟在线参数配置为空");
        }

        return list;
    }

    /**
     * <p/>
     * 排序, 过滤
     *
     * @param onLineParamsList         需要处理的列表
     * @param alipayController         支付宝支付, 为null时移除支付宝
     * @param wxPayPayment             微信支付, 为null时移除微信支付
     * @param unionPayPayment          银联支付, 为null时移除银联
     * @param gmPayManager             GooglePlay支付, 为null时移除GooglePlay支付
     * @return 返回排序和过滤后的同一列表
     */
    public static List<MMCPayOnLineParams> filterAndSort(
            List<MMCPayOnLineParams> onLineParamsList,
            AlipayController alipayController,
            WXPayPayment wxPayPayment,
            UnionPayPayment unionPayPayment,
            GooglePayManager gmPayManager
    ) {
        // 推荐在前, 其次是非推荐
        Collections.sort(onLineParamsList, new Comparator<MMCPayOnLineParams>() {
            // Puts "1" before "0"; every other pair, including equal flags or a value that is
            // neither "1" nor "0", compares as 0. Collections.sort is stable, so entries with the
            // same flag keep their JSON order: [A:0, B:1, C:0] becomes [B, A, C]. isRecommend must
            // be non-null here.
            @Override
            public int compare(MMCPayOnLineParams lhs, MMCPayOnLineParams rhs) {
                if (lhs.isRecommend.equals("1") && rhs.isRecommend.equals("0")) {
                    return -1;
                } else if (lhs.isRecommend.equals("0") && rhs.isRecommend.equals("1")) {
                    return 1;
                }
                return 0;
            }
        });

        // 移除不正确的在线支付参数
        for (int i = 0; i < onLineParamsList.size(); i++) {
            // Removing at i and then decrementing i makes the next pass read the element that slid
            // into slot i, so back-to-back removals skip nothing. In [X, Y, Alipay] with X and Y
            // unknown ids, X goes at 0, i returns to 0, Y goes, and Alipay is then checked at
            // index 0.
            MMCPayOnLineParams tempParams = onLineParamsList.get(i);

            if (tempParams.paymodeId.equals(ALI_PAY_MODE_ID)) {
                if (alipayController == null) {
                    onLineParamsList.remove(i--);
                }
            } else if (tempParams.paymodeId.equals(WX_PAY_MODE_ID)) {
                if (wxPayPayment == null) {
                    onLineParamsList.remove(i--);
                }
            } else if (tempParams.paymodeId.equals(UNION_PAY_MODE_ID)) {
                if (unionPayPayment == null) {
                    onLineParamsList.remove(i--);
                }
            } else if (tempParams.paymodeId.equals(GM_PAY_MODE_ID)) {
                if (gmPayManager == null) {
                    onLineParamsList.remove(i--);
                }
            } else {
                // An id matching none of the four constants is always dropped, so a new mode in
                // the JSON also needs its own branch here.
                onLineParamsList.remove(i--);
            }
        }
        // The list passed in is sorted and filtered in place and returned, so it must be
        // modifiable; the LinkedList from parseJson is.
        return onLineParamsList;
    }

    @SuppressWarnings("unused")
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these five strings back in exactly this order; adding a
        // field means changing both places.
        dest.writeString(this.paymodeId);
        dest.writeString(this.paymodeName);
        dest.writeString(this.isRecommend);
        dest.writeString(this.recommendString);
        dest.writeString(this.description);
    }

    protected MMCPayOnLineParams(Parcel in) {
        this.paymodeId = in.readString();
        this.paymodeName = in.readString();
        this.isRecommend = in.readString();
        this.recommendString = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<MMCPayOnLineParams> CREATOR = new Parcelable.Creator<MMCPayOnLineParams>() {
        @Override
        public MMCPayOnLineParams createFromParcel(Parcel source) {
            return new MMCPayOnLineParams(source);
        }

        @Override
        public MMCPayOnLineParams[] newArray(int size) {
            return new MMCPayOnLineParams[size];
        }
    };
}
