/*
 * Gson-mapped, Serializable coupon record. The SerializedName annotations map the server's
 * snake_case keys, such as expired_at, max_save and module_scopes, onto camelCase fields. The
 * nested ScopeModel carries a minimum amount and a coupon id, and each ModuleScope carries one
 * module code. All values are read through getters only.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券
 */
public class CouponModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * save / discount / random
     */
    private String type;
    private String code;
    @SerializedName("expired_at")
    private String expiredAt;
    /**
     * 折扣（85 即 85%）
     */
    private float discount;
    private float save;
    /**
     * Gson leaves a float field at 0 when its key is absent, so a missing max_save reads as 0, the
     * same as an explicit zero.
     */
    @SerializedName("max_save")
    private float maxSave;
    /**
     * Null when the JSON has no scope object, so check it before calling getAmount.
     */
    private ScopeModel scope;
    @SerializedName("module_scopes")
    private List<ModuleScope> moduleScopes;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public float getDiscount() {
        return discount;
    }

    public float getSave() {
        return save;
    }

    public float getMaxSave() {
        return maxSave;
    }

    public ScopeModel getScope() {
        return scope;
    }

    public List<ModuleScope> getModuleScopes() {
        return moduleScopes;
    }

    /**
     * 使用范围：满多少可用
     */
    public static class ScopeModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Threshold amount of the scope; 0 when absent.
         */
        private float amount;
        @SerializedName("coupon_id")
        private String couponId;

        public float getAmount() {
            return amount;
        }

        public String getCouponId() {
            return couponId;
        }
    }

    public static class ModuleScope implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("module_code")
        private String moduleCode;

        public String getModuleCode() {
            return moduleCode;
        }
    }
}
