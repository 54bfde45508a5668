/*
 * Splits a seven-digit prize rule id into three numbers: a two-digit big type, a two-digit small
 * type and a three-digit specific type. When the id does not fit that form, it falls back to a
 * fixed default. Only bigType has a getter, which PrizeAdapter uses to pick row icons.
 */
package oms.mmc.pay.prize;

import android.text.TextUtils;

/**
 * 礼券的类型信息
 */
public class PrizeType {

    private String prizeRuleId;
    private int bigType;
    private int smallType;
    private int specificType;

    public PrizeType() {

    }

    public PrizeType(String prizeId, int bigType, int smallType, int specificType) {
        this.prizeRuleId = prizeId;
        this.bigType = bigType;
        this.smallType = smallType;
        this.specificType = specificType;
    }


    /**
     * @param prizeRuleId 7位数字的礼券规则id
     * @return 解析出的分类信息，格式不符时返回默认类型
     */
    public static PrizeType parseFromCode(String prizeRuleId) {
        // The id must be exactly seven ASCII digits; null, empty, shorter, longer or non-digit ids
        // all take the default.
        if (!TextUtils.isEmpty(prizeRuleId) && prizeRuleId.length() == 7 && prizeRuleId.matches("^[0-9]*$")) {
            PrizeType myType = new PrizeType();
            myType.setPrizeRuleId(prizeRuleId);
            // For example "0203015" gives big type 2, small type 3 and specific type 15, since
            // parseInt drops leading zeros.
            int code1 = Integer.parseInt(prizeRuleId.subSequence(0, 2).toString());
            int code2 = Integer.parseInt(prizeRuleId.subSequence(2, 4).toString());
            int code3 = Integer.parseInt(prizeRuleId.subSequence(4, 7).toString());
            myType.setBigType(code1);
            myType.setSmallType(code2);
            myType.setSpecificType(code3);
            return myType;
        } else {
            return defaultType();
        }
    }

    /**
     * Returns a new instance on each call, with big type 6, which PrizeAdapter renders with the
     * app icon.
     */
    public static PrizeType defaultType() {
        //默认的礼券类型 0601001
        return new PrizeType("0601001", 6, 1, 1);
    }

    public void setPrizeRuleId(String prizeRuleId) {
        this.prizeRuleId = prizeRuleId;
    }


    public int getBigType() {
        return bigType;
    }

    public void setBigType(int bigType) {
        this.bigType = bigType;
    }

    public void setSmallType(int smallType) {
        this.smallType = smallType;
    }

    public void setSpecificType(int specificType) {
        this.specificType = specificType;
    }


    @Override
    public String toString() {
        return "MMCPrizeType{" +
                "prizeRuleId='" + prizeRuleId + '\'' +
                ", bigType=" + bigType +
                ", smallType=" + smallType +
                ", specific=" + specificType +
                '}';
    }
}
