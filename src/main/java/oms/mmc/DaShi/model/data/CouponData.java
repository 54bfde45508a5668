/*
 * A read-only pair of coupon title and amount, both kept as strings.
 */
package oms.mmc.DaShi.model.data;

/**
 * 优惠券：名称与金额（元）。
 */
public class CouponData {
    private String title;
    private String num;

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }
}
