/*
 * Holds one prize record as parsed by MMCPrizeActivity.parsePrizes, plus formatDiscount, which
 * turns a discount number into the digits shown before 折. Only some fields have getters; the rest
 * are set from JSON and otherwise read only by toString.
 */
package oms.mmc.pay.prize;

/**
 * 礼券实体
 */
public class PrizeEntity {
    private String prizeid;
    private String prizeruleid;
    private String prizename;
    /**
     * The adapter and activity check codes 0 to 4, and only 0 and 4 can be returned to the caller.
     */
    private int prizestatus;
    /**
     * A count of seconds kept as a string; PrizeAdapter parses it with Long.parseLong.
     */
    private String overtime;
    /**
     * Filled from a JSON long, and read as an int count or as a discount number depending on price
     * type.
     */
    private float num;
    private String code;
    private int totallimit;
    private int currentlimit;
    private String curl;
    private String productid_android;
    private String extra;
    private String price_type;

    /**
     * @param num :需要检测的折扣
     * 将折扣数值转换成折扣文字，个位为0时只保留十位，如80转换成8，33保持33
     */
    public static String formatDiscount(float num) {
        // Works on the integer part: 85 has remainder 5 and tens digit 8, giving "85"; 5 gives "0"
        // then "5", so "05"; 100 has remainder 0 and gives "10".
        int remainder = (int) (num % 10);
        try {
            if (remainder == 0) {
                // The cast applies before the division, so this is integer division of the
                // truncated value.
                return String.valueOf((int) num / 10);
            } else {
                String sNum = String.valueOf((int) (num / 10f));
                return sNum+String.valueOf(remainder);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public String getPriceType() {
        return price_type;
    }

    public void setPriceType(String price_type) {
        this.price_type = price_type;
    }
    public String getPrizeId() {
        return prizeid;
    }

    public void setPrizeId(String prizeid) {
        this.prizeid = prizeid;
    }

    public String getPrizeRuleId() {
        return prizeruleid;
    }

    public void setPrizeRuleId(String prizeruleid) {
        this.prizeruleid = prizeruleid;
    }

    public String getPrizeName() {
        return prizename;
    }

    public void setPrizeName(String prizename) {
        this.prizename = prizename;
    }

    public int getPrizeStatus() {
        return prizestatus;
    }

    public void setPrizeStatus(int prizestatus) {
        this.prizestatus = prizestatus;
    }

    public String getOverTime() {
        return overtime;
    }

    public void setOverTime(String overtime) {
        this.overtime = overtime;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTotalLimit(int totalLimit) {
        this.totallimit = totalLimit;
    }

    public void setCurrentLimit(int currentLimit) {
        this.currentlimit = currentLimit;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setProductIdAndroid(String productIdAndroid) {
        this.productid_android = productIdAndroid;
    }

    @Override
    public String toString() {
        // price_type is not included in this text.
        return "MMCPrizeEntity{" +
                "prizeid='" + prizeid + '\'' +
                ", prizeruleid='" + prizeruleid + '\'' +
                ", prizename='" + prizename + '\'' +
                ", prizestatus='" + prizestatus + '\'' +
                ", overtime=" + overtime +
                ", num=" + num +
                ", code='" + code + '\'' +
                ", totallimit=" + totallimit +
                ", currentlimit=" + currentlimit +
                ", curl='" + curl + '\'' +
                ", productid_android='" + productid_android + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

}
