/*
 * A data holder with four fields, each a distinct empty subclass of Item, so the fields differ
 * only in their type. The getters and setters pass the objects through as references, and each
 * field stays null until it is set.
 */
package com.velviria.name.core.bean;

/**
 * The fortune of a name in four fields, each with a grade and a remark.
 */
public class NameBaZiYunShi {
    private ShiYe shiYe;
    private XueYe xueYe;
    private CaiYun caiYun;
    private AiQing aiQing;

    public ShiYe getShiYe() {
        return shiYe;
    }

    public void setShiYe(ShiYe shiYe) {
        this.shiYe = shiYe;
    }

    public XueYe getXueYe() {
        return xueYe;
    }

    public void setXueYe(XueYe xueYe) {
        this.xueYe = xueYe;
    }

    public CaiYun getCaiYun() {
        return caiYun;
    }

    public void setCaiYun(CaiYun caiYun) {
        this.caiYun = caiYun;
    }

    public AiQing getAiQing() {
        return aiQing;
    }

    public void setAiQing(AiQing aiQing) {
        this.aiQing = aiQing;
    }

    /**
     * The shared shape of all four fields: an int grade that starts at 0 and a remark that starts
     * as null.
     */
    public static class Item {
        private int grade;
        private String remark;

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }
    }

    public static class ShiYe extends Item {
    }

    public static class XueYe extends Item {
    }

    public static class CaiYun extends Item {
    }

    public static class AiQing extends Item {
    }
}
