/*
 * A mutable pair of price and price unit, both strings, with setters so it can be filled in code
 * as well as parsed.
 */
package oms.mmc.DaShi.model.data;

/**
 * 继续问老师时在支付框中显示的价格。
 */
public class NameMsaterMsgBean {
    private String price_unit;
    private String price;

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
