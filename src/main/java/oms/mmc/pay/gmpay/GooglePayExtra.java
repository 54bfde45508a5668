/*
 * Carries one pay point's product id, service id, order id and service content between components,
 * either as a JSON string or through an Android Parcel. parseJson and toJson use the same four
 * keys, so a string from toString can be read back by parseJson. The service content travels
 * inside the JSON as the string its own encode returns, and decode rebuilds it. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package oms.mmc.pay.gmpay;

import android.os.Parcel;
import android.os.Parcelable;

import oms.mmc.pay.MMCPayController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费点包装类
 */
public class GooglePayExtra implements Parcelable {
    /**
     * These JSON keys are shared by parseJson and toJson, so changing one stops strings written
     * with the old key from being read.
     */
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_SERVICE_ID = "serviceId";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_SERVICE_CONTENT_ID = "serviceContent";
    private String productId;
    private String serviceId;
    private String orderId;
    private MMCPayController.ServiceContent serviceContent;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public MMCPayController.ServiceContent getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(MMCPayController.ServiceContent serviceContent) {
        this.serviceContent = serviceContent;
    }

    /**
     * 解析Json
     *
     * @param json json数据
     * @return 返回付费点对象
     */
    public static GooglePayExtra parseJson(String json) {
        // Every key is read with getString, so a missing key throws JSONException and the whole
        // parse returns null rather than a partly filled object; text that is not valid JSON also
        // ends here with null.
        try {
            JSONObject object = new JSONObject(json);
            GooglePayExtra googlePayExtra = new GooglePayExtra();
            googlePayExtra.setProductId(object.getString(KEY_PRODUCT_ID));
            googlePayExtra.setServiceId(object.getString(KEY_SERVICE_ID));
            googlePayExtra.setOrderId(object.getString(KEY_ORDER_ID));
            googlePayExtra.setServiceContent(MMCPayController.ServiceContent
                    .decode(object.getString(KEY_SERVICE_CONTENT_ID)));
            return googlePayExtra;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A JSONException from put is swallowed, so the returned string lacks any key from the failing
     * put onward.
     */
    private String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_PRODUCT_ID, productId);
            object.put(KEY_SERVICE_ID, serviceId);
            object.put(KEY_ORDER_ID, orderId);
            object.put(KEY_SERVICE_CONTENT_ID, serviceContent.encode());
        } catch (JSONException ignored) {
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    public GooglePayExtra() {

    }

    public GooglePayExtra(String productId, String serviceId, String orderId,
                          MMCPayController.ServiceContent serviceContent) {
        this.productId = productId;
        this.serviceId = serviceId;
        this.orderId = orderId;
        this.serviceContent = serviceContent;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor: three strings, then the
        // parcelable.
        dest.writeString(this.productId);
        dest.writeString(this.serviceId);
        dest.writeString(this.orderId);
        dest.writeParcelable(this.serviceContent, flags);
    }

    protected GooglePayExtra(Parcel in) {
        this.productId = in.readString();
        this.serviceId = in.readString();
        this.orderId = in.readString();
        // The ServiceContent class loader is passed so the nested parcelable can be recreated when
        // this object is read from a Parcel.
        this.serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
    }

    public static final Creator<GooglePayExtra> CREATOR = new Creator<GooglePayExtra>() {
        @Override
        public GooglePayExtra createFromParcel(Parcel source) {
            return new GooglePayExtra(source);
        }

        @Override
        public GooglePayExtra[] newArray(int size) {
            return new GooglePayExtra[size];
        }
    };
}
