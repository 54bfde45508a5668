/*
 * A response shell holding an int ret and one XiYongShen. The inner class carries birth details,
 * the four-pillar arrays, the text of each element role and five int strengths. Its getters have
 * names that differ from the field names, such as getGenderText for gender and getGoldProgress for
 * jin.
 */
package com.velviria.name.core.bean;

/**
 * The answer of the bazi server: ret 1 and the favourable elements of a birth time.
 */
public class XiYongShenModel {
    private int ret;
    private XiYongShen data;

    public int getRet() {
        return ret;
    }

    public XiYongShen getData() {
        return data;
    }

    /**
     * Serializable, so an instance can be stored in a Bundle or an Intent as a Serializable extra;
     * every field is a String, a String array or an int, and all of these serialize directly.
     */
    public static class XiYongShen implements java.io.Serializable {
        private String gender;
        private String shengxiao;
        private String solar;
        private String lunar;
        /** The bazi chart: the four pillars' heavenly stems and earthly branches, year to hour. */
        private String[] tiangan;
        private String[] dizhi;
        private String yongshen;
        private String xishen;
        private String xianshen;
        private String choushen;
        private String jishen;
        private String xiyongshen;
        /** Strength of each element in percent. */
        private int jin;
        private int mu;
        private int shui;
        private int huo;
        private int tu;

        public String getGenderText() {
            return gender;
        }

        public String getShengXiaoText() {
            return shengxiao;
        }

        public String getSolarText() {
            return solar;
        }

        public String getLunarText() {
            return lunar;
        }

        /**
         * Returns the array itself, so changes a caller makes show up in this object; getDiZhi
         * behaves the same way.
         */
        public String[] getTianGan() {
            return tiangan;
        }

        public String[] getDiZhi() {
            return dizhi;
        }

        public String getYongShenText() {
            return yongshen;
        }

        public String getXiShenText() {
            return xishen;
        }

        public String getXianShenText() {
            return xianshen;
        }

        public String getChouShenText() {
            return choushen;
        }

        public String getJiShenText() {
            return jishen;
        }

        public String getXiYongShenText() {
            return xiyongshen;
        }

        /**
         * Each strength is returned as stored, with no clamping to 0..100.
         */
        public int getGoldProgress() {
            return jin;
        }

        public int getWoodProgress() {
            return mu;
        }

        public int getWaterProgress() {
            return shui;
        }

        public int getFireProgress() {
            return huo;
        }

        public int getEarthProgress() {
            return tu;
        }

        /**
         * Appends a percent sign: jin 35 gives "35%", and an unset field gives "0%".
         */
        public String getGoldProgressStr() {
            return jin + "%";
        }

        public String getWoodProgressStr() {
            return mu + "%";
        }

        public String getWaterProgressStr() {
            return shui + "%";
        }

        public String getFireProgressStr() {
            return huo + "%";
        }

        public String getEarthProgressStr() {
            return tu + "%";
        }
    }
}
