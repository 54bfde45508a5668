/*
 * Gathers the request data for a payment: app id, order or products, the record or entity the
 * purchase is for, module, channel, coupon and pricing options. The genPayParams factories fill
 * the common fields, and those that take a Context also build the channel from
 * StatsAgent.getChannel plus the static name set through setChannelName. startPay then turns the
 * product list into JSON text in productString, clears products, and puts the whole object into a
 * Bundle extra for a payment Activity started for a result. Nested Products and RecordModel
 * objects travel inside it through Java serialization.
 */
package com.talvavan.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.api.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.util.Logger;

/**
 * 支付所需请求参数
 */
public class PayParams extends HttpBaseModel implements Serializable {

    private static final long serialVersionUID = 496449460800217174L;
    public final static String ENITY_NAME_USER = "user";
    public final static String ENITY_NAME_HEHUN = "couple_contact";
    public final static String ENITY_NAME_CONTACT = "contact";
    public final static String ENITY_NAME_JIEYI = "jieyi";
    public final static String MODULE_NAME_JIEYI = "jieyi";
    public final static String ENITY_NAME_QIMING = "qiming";
    public final static String ENITY_NAME_UNIQUE = "unique";
    public final static String ENITY_NAME_UNIQUEWT = "unique_wt";
    public final static String ENITY_NAME_UNIQUECBG = "unique_cbg";
    public final static String MODULE_NAME_QIMING = "qiming";
    public final static String MODULE_NAME_HEHUN = "hehun";
    public final static String MODULE_NAME_FUBI = "fubi";
    public final static String MODULE_NAME_TREE = "wishingtree";
    public final static String MODULE_NAME_FUDAI = "fudai";
    public final static String MODULE_NAME_FANGSHENG = "fangshengchi";
    public final static String MODULE_NAME_MINGDENG = "mingdeng";
    public final static String MODULE_NAME_GONGDE = "gongde";
    public final static String MODULE_NAME_VIP = "vip";
    public final static String MODULE_NAME_BAZI = "bazi";
    public final static String MODULE_NAME_ZIWEI = "ziwei";
    public final static String MODULE_NAME_NCOIN = "ncoin";
    public final static String MODULE_NAME_CANGBAOGE = "cangbaoge";
    public final static String MODULE_NAME_FENGSHUI = "fengshui";
    public final static String MODULE_NAME_ZAIXIAN = "native_zaixian";
    /**
     * Default value of orderPlatformid, so a new PayParams has platform 1 unless
     * setOrderPlatformid is called.
     */
    public final static int ORDER_PLATFORM_ONLINE = 1;//线上的
    public final static int ORDER_PLATFORM_YQW = 2;
    /**
     * Extra key under which startPay stores this object; the started Activity has to read the
     * serializable extra with this same key.
     */
    public final static String COM_MMC_PAY_INTENT_PARAMS = "com_velviria_pay_intent_params";
    /**
     * Request code given to startActivityForResult, so the calling Activity's onActivityResult can
     * tell the payment result apart from its other requests by this value.
     */
    public final static int COM_MMC_PAY_INTENT_REQ_CODE = 567;
    /**
     * appId
     */
    private String appId;
    /**
     * 需要支付的id
     */
    @SerializedName("id")
    private String orderId;

    /**
     * 是否使用优惠券
     */
    private boolean useCoupon;

    /**
     * 优惠券的总体appid
     */
    private String couponAppId;

    private String couponRule;

    /**
     * 优惠券的其他字段
     */
    private String couponExtend;
    private String couponExtend2;
    /**
     * 平台对应id
     */
    private int orderPlatformid = ORDER_PLATFORM_ONLINE;
    /**
     * 是否显示 vip升级中心弹窗
     */
    private boolean showVipIntro = false;
    /**
     * 平台用户id
     */
    private String lingjiUserId;
    //是否是默认的支付页面
    private boolean defCountdown = false;
    /**
     * 计价前缀
     */
    private String priceType;


    /**
     * 产品id
     */
    private String priceProductId;
    // 渠道
    @SerializedName("channel")
    private String channel;
    // 定位城市
    @SerializedName("location")
    private String location;

    // 设备号
    @SerializedName("installation_id")
    private String installationId;
    /**
     * 计价所需product对象
     */
    @SerializedName("products")
    private List<Products> products;
    /**
     * 计价所需product对象字符串
     */
    private String productString;
    /**
     * 命格id
     */
    @SerializedName("record_id")
    private String recordId;

    /**
     * 实体类名,如果是命格
     */
    @SerializedName("entity_name")
    private String entityName;

    /**
     * 实体类属性,如果RECORD ID优先传RECORD ID
     */
    @SerializedName("entity_attributes")
    private RecordModel entityAttributes;

    /**
     * 模块名
     */
    @SerializedName("module")
    private String module;
    /**
     * 购买人id
     */
    @SerializedName("user_id")
    private String userId;

    /**
     * Channel suffix shared by every PayParams and read each time a Context-taking factory builds
     * a channel; because it is static, a later setChannelName call changes only objects built
     * after it.
     */
    private static String name;

    /**
     * Sets that shared suffix; null or empty turns it off, since the factories append only when
     * TextUtils.isEmpty is false.
     */
    public static void setChannelName(String name) {
        PayParams.name = name;
    }

    /**
     * 订单名称
     */
    @SerializedName("subject")
    private String subject;

    /**
     * 商品描述信息
     */
    @SerializedName("description")
    private String description;

    /**
     * 自定义价格
     */
    private Float customAmount;

    private String couponId;

    private String extendInfo;

    /**
     * Builds params for paying an order that already exists: only appId and orderId are set, with
     * no products, module or channel, and no Context is needed.
     */
    public static PayParams genPayParams(String app_id, String orderId) {
        PayParams params = new PayParams();
        params.setAppId(app_id);
        params.setOrderId(orderId);
        return params;
    }

    /**
     * Wraps one product id in a Products; the list from Collections.singletonList is fixed in
     * size, so adding to getProducts() afterwards throws UnsupportedOperationException until
     * setProduct or setProducts replaces it.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId, String product_id) {
        Products products = new Products();
        products.setId(product_id);
        return genPayParams(context, appId, module, recordId, Collections.singletonList(products));
    }

    /**
     * Same as the id form but for a Products already built, which keeps its parameters; the list
     * is again fixed in size.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId,
                                         Products products) {
        return genPayParams(context, appId, module, recordId, Collections.singletonList(products));
    }


    /**
     * Turns each id into a Products in the given order, keeping duplicates, in a growable
     * ArrayList; with no ids the list is empty.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId,
                                         String... productId) {
        List<Products> products = new ArrayList<>();
        for (String id : productId) {
            Products product = new Products();
            product.setId(id);
            products.add(product);
        }
        return genPayParams(context, appId, module, recordId, products);
    }

    /**
     * Common end point of the record-id factories: the purchase is tied to recordId, while
     * entityName and entityAttributes stay null.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String recordId,
                                         List<Products> products) {
        PayParams params = new PayParams();
        params.setAppId(appId);
        params.setProducts(products);
        params.setRecordId(recordId);
        params.setModule(module);
        // The base channel comes from StatsAgent; the shared name, when non-empty, is joined with
        // an underscore, so a channel "store" and a name "beta" give "store_beta".
        String ch = StatsAgent.getChannel(context);
        if (!TextUtils.isEmpty(PayParams.name)) {
            ch += "_" + PayParams.name;
        }
        params.setChannel(ch);
        return params;
    }

    /**
     * Variant for a purchase described by an entity name and its attributes instead of a record
     * id, so recordId stays null; the channel is built exactly as in the record-id form.
     */
    public static PayParams genPayParams(Context context, String appId, String module, String entityName,
                                         RecordModel entityAttributes, List<Products> products) {
        PayParams params = new PayParams();
        params.setAppId(appId);
        params.setProducts(products);
        params.setEntityName(entityName);
        params.setEntityAttributes(entityAttributes);
        params.setModule(module);
        String ch = StatsAgent.getChannel(context);
        if (!TextUtils.isEmpty(PayParams.name)) {
            ch += "_" + PayParams.name;
        }
        params.setChannel(ch);
        return params;
    }

    /**
     * Opens the default PayActivity; the three-argument form describes what happens to payParams.
     */
    public static void startPay(Activity activity, PayParams payParams) {
        startPay(activity, payParams, PayActivity.class);
    }

    /**
     * Changes the passed object before sending it: afterwards productString holds the products as
     * JSON and getProducts() returns null, so a caller reusing payParams must restore the list
     * first.
     */
    public static void startPay(Activity activity, PayParams payParams, Class<?> clazz) {
        // Rejected with IllegalArgumentException before anything is built, so no Activity starts.
        if (payParams == null) {
            throw new IllegalArgumentException("payParams 不能为null");
        }
        Bundle params = new Bundle();
        // Products holds a Gson JsonObject, which the RecordModel serialization notes is not
        // Serializable; turning the list into text before putSerializable keeps the Bundle write
        // from failing on it, and the receiver has to parse productString back.
        payParams.setProductString(JsonUtils.toJson(payParams.getProducts()));
        // Clearing the list keeps Java serialization from reaching those JsonObject parameters;
        // this has to come after the JSON text is made, or the products would be lost.
        payParams.setProducts(null);
        params.putSerializable(PayParams.COM_MMC_PAY_INTENT_PARAMS, payParams);
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(params);
        // A failure to start, such as ActivityNotFoundException, is only logged; the caller gets
        // no exception and no result callback.
        try {
            activity.startActivityForResult(intent, PayParams.COM_MMC_PAY_INTENT_REQ_CODE);
        } catch (Exception e) {
            Logger.e("PayParams", "开启支付Activity失败", e);
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public String getCouponAppId() {
        return couponAppId;
    }

    public void setCouponAppId(String couponAppId) {
        this.couponAppId = couponAppId;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getCouponExtend() {
        return couponExtend;
    }

    public void setCouponExtend(String couponExtend) {
        this.couponExtend = couponExtend;
    }

    public String getCouponExtend2() {
        return couponExtend2;
    }

    public void setCouponExtend2(String couponExtend2) {
        this.couponExtend2 = couponExtend2;
    }

    public int getOrderPlatformid() {
        return orderPlatformid;
    }

    public void setOrderPlatformid(int orderPlatformid) {
        this.orderPlatformid = orderPlatformid;
    }

    public boolean isShowVipIntro() {
        return showVipIntro;
    }

    public void setShowVipIntro(boolean showVipIntro) {
        this.showVipIntro = showVipIntro;
    }

    public String getLingjiUserId() {
        return lingjiUserId;
    }

    public void setLingjiUserId(String lingjiUserId) {
        this.lingjiUserId = lingjiUserId;
    }

    public boolean isDefCountdown() {
        return defCountdown;
    }

    public void setDefCountdown(boolean defCountdown) {
        this.defCountdown = defCountdown;
    }

    public String getPriceProductId() {
        return priceProductId;
    }

    /**
     * Returns this so it can be chained with setPriceType; the other setters here return void.
     */
    public PayParams setPriceProductId(String priceProductId) {
        this.priceProductId = priceProductId;
        return this;
    }

    public String getPriceType() {
        return priceType;
    }

    public PayParams setPriceType(String priceType) {
        this.priceType = priceType;
        return this;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    /**
     * Replaces any earlier list with a new growable list holding just this one product; a null
     * argument leaves a list with one null entry.
     */
    public void setProduct(Products product) {
        products = new ArrayList<>();
        products.add(product);
    }

    public List<Products> getProducts() {
        return products;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public RecordModel getEntityAttributes() {
        return entityAttributes;
    }

    public void setEntityAttributes(RecordModel entityAttributes) {
        this.entityAttributes = entityAttributes;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getCustomAmount() {
        return customAmount;
    }

    public void setCustomAmount(Float customAmount) {
        this.customAmount = customAmount;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Filled by startPay from the product list; null before that unless set through
     * setProductString.
     */
    public String getProductString() {
        return productString;
    }

    public void setProductString(String productString) {
        this.productString = productString;
    }

    /**
     * Lists only some fields: appId, orderId, the coupon, price and platform fields and
     * productString are left out, and after startPay the products line reads null.
     */
    @Override
    public String toString() {
        return new StringBuffer("PayParams{\n")
                .append("installationId='").append(installationId).append('\'').append('\n')
                .append("products=").append(products).append('\n')
                .append("recordId='").append(recordId).append('\'').append('\n')
                .append("entityName='").append(entityName).append('\'').append('\n')
                .append("entityAttributes=").append(entityAttributes).append('\n')
                .append("module='").append(module).append('\'').append('\n')
                .append("userId='").append(userId).append('\'').append('\n')
                .append("subject='").append(subject).append('\'').append('\n')
                .append("description='").append(description).append('\'').append('\n')
                .append("couponId='").append(couponId).append('\'').append('\n')
                .append("extendInfo=").append(extendInfo).append('\n')
                .append("channel='").append(channel).append('\'').append('\n')
                .append("location='").append(location).append('\'').append('\n')
                .append('}').toString();
    }

    /**
     * One product to price, an id plus optional JsonObject parameters; the class is Serializable,
     * but a non-null parameters value cannot be written by Java serialization, which is why
     * startPay sends products as JSON text.
     */
    public static class Products implements Serializable {
        private static final long serialVersionUID = 2551092995027758081L;
        private String id;
        private JsonObject parameters;

        public Products() {
        }

        public Products(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public JsonObject getParameters() {
            return parameters;
        }

        public void setParameters(JsonObject parameters) {
            this.parameters = parameters;
        }

        @Override
        public String toString() {
            // The parameters line uses JsonObject.toString, which gives the object's JSON text.
            return new StringBuffer("Products{\n")
                    .append("id='").append(id).append('\'').append('\n')
                    .append("parameters=").append(parameters).append('\n')
                    .append('}').toString();
        }
    }

}
