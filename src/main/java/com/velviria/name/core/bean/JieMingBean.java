/*
 * Models a nested, serializable result tree: one top-level int plus a data node that branches into
 * four sections, each holding common info, tips, a score and section-specific data. Every type is
 * a mutable holder with a private field per value and a getter/setter pair that stores and returns
 * references unchanged, so whatever fills the tree and whatever reads it share the same objects.
 * No method validates, copies, computes or orders anything: unset object fields stay null and
 * unset int fields stay 0. The common-info, name-entry and character-detail shapes are declared
 * again inside each section as separate classes with their own serialVersionUID, so look-alike
 * types from different sections cannot be swapped for one another.
 */
package com.velviria.name.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. The int and the data node are independent, and setting one never touches the
 * other. Default Java serialization requires every non-transient field's runtime object to be
 * serializable as well, otherwise writing fails with NotSerializableException; that is why the
 * nested classes below implement Serializable too.
 */
public class JieMingBean implements Serializable {

    /**
     * Fixed stream version for default serialization. While it stays the same, a stream written
     * before a field was added still reads back, with the new field left at its default, and a
     * field removed since then is skipped. Changing this number makes every earlier stream fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -4582945685998741763L;
    /**
     * Stored exactly as set, with no range check and no meaning attached by this class. An int
     * cannot be null, so a value that was never set and an explicit 0 both read back as 0.
     */
    private int ret;
    /**
     * Null until setData is called. Any reader walking down from the root through getData has to
     * check it before reaching a section, or the first section access throws NullPointerException.
     */
    private DataBeanXXXX data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBeanXXXX getData() {
        return data;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes made through the caller's
     * handle show up here. Passing null clears the node.
     */
    public void setData(DataBeanXXXX data) {
        this.data = data;
    }

    /**
     * Groups the four sections. Each is an independent reference that may be null on its own, so
     * one section being present says nothing about the others. The four section types share a
     * layout (common info, tips, score, data) but are unrelated classes with no common supertype
     * other than Object and Serializable, so code that treats them alike needs one branch per
     * type.
     */
    public static class DataBeanXXXX implements Serializable {

        private static final long serialVersionUID = 1091855062364466492L;
        /**
         * These four fields start with a capital letter, unlike the rest of the tree. JavaBeans
         * introspection turns getZiXing into the property name ziXing, so a tool that reads fields
         * sees ZiXing while a tool that reads accessors sees ziXing for the same value.
         */
        private ZiXingBean ZiXing;
        /**
         * Holds the section whose data node carries two lists; see SanCaiBean for its layout.
         */
        private SanCaiBean SanCai;
        /**
         * Holds the section whose data node carries five four-part objects; see ZiLiaoBean.
         */
        private ZiLiaoBean ZiLiao;
        /**
         * Holds the section whose tips type carries three Strings; see ShengXiaoBean.
         */
        private ShengXiaoBean ShengXiao;

        public ZiXingBean getZiXing() {
            return ZiXing;
        }

        public void setZiXing(ZiXingBean ZiXing) {
            this.ZiXing = ZiXing;
        }

        public SanCaiBean getSanCai() {
            return SanCai;
        }

        public void setSanCai(SanCaiBean SanCai) {
            this.SanCai = SanCai;
        }

        public ZiLiaoBean getZiLiao() {
            return ZiLiao;
        }

        /**
         * The parameter differs from the field only in the case of its first letter, and that
         * difference is what lets the unqualified assignment reach the field. If the parameter
         * were renamed to match the field exactly, the body would assign the parameter to itself
         * and the setter would silently stop storing anything.
         */
        public void setZiLiao(ZiLiaoBean ziLiao) {
            ZiLiao = ziLiao;
        }

        public ShengXiaoBean getShengXiao() {
            return ShengXiao;
        }

        /**
         * Same pattern as setZiLiao: the assignment has no this qualifier and depends on the
         * lowercase parameter name being distinct from the capitalized field.
         */
        public void setShengXiao(ShengXiaoBean shengXiao) {
            ShengXiao = shengXiao;
        }

        /**
         * Section whose data is a single object, unlike the ZiXing section where data is a list.
         * Its four parts are set and read independently, so a score without tips, or tips without
         * data, is a valid state for this class.
         */
        public static class ShengXiaoBean implements Serializable {

            private static final long serialVersionUID = -8831604037340723237L;
            private CommonInfoBeanXXX commonInfo;
            private TipsBeanXXX tips;
            private ScoreBeanXXX score;
            /**
             * Typed as the DataBeanXXX nested here. Each section has its own DataBean class, so a
             * data node built for SanCai or ZiLiao cannot be assigned to this field.
             */
            private DataBeanXXX data;

            public CommonInfoBeanXXX getCommonInfo() {
                return commonInfo;
            }

            public void setCommonInfo(CommonInfoBeanXXX commonInfo) {
                this.commonInfo = commonInfo;
            }

            public TipsBeanXXX getTips() {
                return tips;
            }

            public void setTips(TipsBeanXXX tips) {
                this.tips = tips;
            }

            public ScoreBeanXXX getScore() {
                return score;
            }

            public void setScore(ScoreBeanXXX score) {
                this.score = score;
            }

            public DataBeanXXX getData() {
                return data;
            }

            public void setData(DataBeanXXX data) {
                this.data = data;
            }

            /**
             * Same field set as the other three common-info classes, declared again as its own
             * type. The eight text values come in _text/_value pairs, and all are Strings, so a
             * value that is numeric must be parsed by the reader; a null passes through untouched.
             */
            public static class CommonInfoBeanXXX implements Serializable {

                private static final long serialVersionUID = -4225661835651565705L;
                /**
                 * Snake-case names produce accessors such as getSex_text, and the JavaBeans
                 * property derived from that keeps the underscore (sex_text). Renaming the field
                 * without the accessor, or the reverse, changes what field-based and
                 * accessor-based tools see.
                 */
                private String sex_text;
                private String lunar_value;
                private String zonghescore_text;
                private String solar_text;
                private String sex_value;
                private String lunar_text;
                /**
                 * Held as a String, while the section's score object carries an int scoreValue.
                 * The two are not linked: setting one does not update the other, and neither is
                 * computed from the other.
                 */
                private String zonghescore_value;
                private String solar_value;
                /**
                 * Stored by reference. An empty list and null are different states here, so
                 * callers iterating must guard against null. Elements are not checked: null
                 * entries and repeated entries are kept exactly as given.
                 */
                private List<FamilynameBeanXXX> familyname;
                /**
                 * Its element type differs from the family-name list even though both element
                 * classes declare the same fields, so a family-name entry cannot be added to this
                 * list without copying its values into a GivennameBeanXXX.
                 */
                private List<GivennameBeanXXX> givenname;

                public String getSolar_value() {
                    return solar_value;
                }

                public void setSolar_value(String solar_value) {
                    this.solar_value = solar_value;
                }

                public String getLunar_text() {
                    return lunar_text;
                }

                public void setLunar_text(String lunar_text) {
                    this.lunar_text = lunar_text;
                }

                public String getSex_text() {
                    return sex_text;
                }

                public void setSex_text(String sex_text) {
                    this.sex_text = sex_text;
                }

                public String getLunar_value() {
                    return lunar_value;
                }

                public void setLunar_value(String lunar_value) {
                    this.lunar_value = lunar_value;
                }

                public String getZonghescore_text() {
                    return zonghescore_text;
                }

                public void setZonghescore_text(String zonghescore_text) {
                    this.zonghescore_text = zonghescore_text;
                }

                public String getSolar_text() {
                    return solar_text;
                }

                public void setSolar_text(String solar_text) {
                    this.solar_text = solar_text;
                }

                public String getZonghescore_value() {
                    return zonghescore_value;
                }

                public void setZonghescore_value(String zonghescore_value) {
                    this.zonghescore_value = zonghescore_value;
                }

                public String getSex_value() {
                    return sex_value;
                }

                public void setSex_value(String sex_value) {
                    this.sex_value = sex_value;
                }

                /**
                 * Returns the stored list itself, not a copy, so adding to or removing from the
                 * result changes this bean.
                 */
                public List<GivennameBeanXXX> getGivenname() {
                    return givenname;
                }

                public void setGivenname(List<GivennameBeanXXX> givenname) {
                    this.givenname = givenname;
                }

                public List<FamilynameBeanXXX> getFamilyname() {
                    return familyname;
                }

                /**
                 * The supplied list must itself be serializable (ArrayList is, for example) for
                 * the bean to serialize, because the declared type List does not guarantee it.
                 */
                public void setFamilyname(List<FamilynameBeanXXX> familyname) {
                    this.familyname = familyname;
                }

                /**
                 * Four independent values for one entry: three Strings and a nested detail object.
                 * The entry's wuxing and the detail's wuXing are separate fields with no sync
                 * between them, and the entry's zi is separate from the zi inside the detail's
                 * fanTi and jianTi, so they can disagree and the bean keeps all of them.
                 */
                public static class FamilynameBeanXXX implements Serializable {

                    private static final long serialVersionUID = -9018461640029251913L;
                    private WordInfoBeanXXXXXXX wordInfo;
                    /**
                     * Lowercase x here, while the detail class spells it wuXing; the accessors
                     * follow the same difference (getWuxing and getWuXing), which matters whenever
                     * values are mapped by name.
                     */
                    private String wuxing;
                    private String zi;
                    private String word;

                    public WordInfoBeanXXXXXXX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanXXXXXXX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Detail record mixing Strings, ints and two nested two-field objects. The
                     * ints default to 0 when unset, so a reader cannot tell a missing id,
                     * wuXingId, yinDiao or shengXiaoXiJi from a real 0; the String and object
                     * fields default to null.
                     */
                    public static class WordInfoBeanXXXXXXX implements Serializable {

                        private static final long serialVersionUID = -327318041388556903L;
                        /**
                         * fanTi and jianTi are separate objects of the same shape; they are stored
                         * independently and may both be null, one null, or hold unrelated values.
                         */
                        private FanTiBeanXXXXXXX fanTi;
                        private String wuXing;
                        private JianTiBeanXXXXXXX jianTi;
                        /**
                         * Kept next to the String wuXing but not derived from it. setWuXing leaves
                         * wuXingId unchanged and setWuXingId leaves wuXing unchanged, so whatever
                         * fills the bean must set both for them to agree.
                         */
                        private int wuXingId;
                        /**
                         * An int with no range check; the setter accepts negatives and any other
                         * value unchanged.
                         */
                        private int shengXiaoXiJi;
                        private int id;
                        private String shengMu;
                        private int yinDiao;
                        /**
                         * maleonly and femaleonly are independent ints. The class stores any pair
                         * as given, including both nonzero, and attaches no meaning to particular
                         * values.
                         */
                        private int maleonly;
                        private int femaleonly;
                        /**
                         * pinYin, shengMu and yunMu are three separate Strings; none is built from
                         * the others, so setting pinYin does not fill or update the other two.
                         */
                        private String pinYin;
                        private String jieShi;
                        private String yunMu;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanXXXXXXX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanXXXXXXX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanXXXXXXX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanXXXXXXX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * Two-field holder of a String and an int. It has the same shape as the
                         * JianTi class that follows but is a separate type, so a JianTi instance
                         * cannot be passed to setFanTi.
                         */
                        public static class FanTiBeanXXXXXXX implements Serializable {

                            /**
                             * Each nested class carries its own stream version, so a field change
                             * in this class does not affect the stream format of its sibling
                             * JianTi class or of its enclosing detail class.
                             */
                            private static final long serialVersionUID = 4371206371710425299L;
                            private String zi;
                            /**
                             * Reads 0 when never set, which is indistinguishable through getBiHua
                             * from an explicit 0.
                             */
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Same shape as FanTiBeanXXXXXXX, declared separately with its own
                         * serialVersionUID; changing one class's fields does not change the
                         * other's stream format.
                         */
                        public static class JianTiBeanXXXXXXX implements Serializable {

                            private static final long serialVersionUID = -4504840424446421981L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }

                /**
                 * Mirrors FamilynameBeanXXX field for field but is a different type with its own
                 * nested detail classes, so code that moves entries between the family-name and
                 * given-name lists must copy values field by field.
                 */
                public static class GivennameBeanXXX implements Serializable {

                    private static final long serialVersionUID = 223690721783682150L;
                    /**
                     * Typed as the given-name detail class; a family-name detail object is a
                     * different type and cannot be stored here.
                     */
                    private WordInfoBeanXXXXXX wordInfo;
                    private String wuxing;
                    private String zi;
                    private String word;

                    public WordInfoBeanXXXXXX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanXXXXXX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Declares the same thirteen instance fields as the family-name detail class
                     * above, with the same defaults: ints read 0 and Strings and nested objects
                     * read null until set.
                     */
                    public static class WordInfoBeanXXXXXX implements Serializable {

                        private static final long serialVersionUID = -5257014546818340434L;
                        private FanTiBeanXXXXXX fanTi;
                        private String wuXing;
                        private JianTiBeanXXXXXX jianTi;
                        /**
                         * Independent of wuXing in this class too; the two are only consistent if
                         * the filler sets both.
                         */
                        private int wuXingId;
                        private int shengXiaoXiJi;
                        private int id;
                        private String shengMu;
                        private int yinDiao;
                        /**
                         * Stored as given, like its femaleonly partner; no combination is
                         * rejected.
                         */
                        private int maleonly;
                        private int femaleonly;
                        private String pinYin;
                        private String jieShi;
                        private String yunMu;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanXXXXXX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanXXXXXX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanXXXXXX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanXXXXXX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * Separate type from the family-name FanTi class despite identical fields,
                         * so instances are not shared across the two detail classes.
                         */
                        public static class FanTiBeanXXXXXX implements Serializable {

                            private static final long serialVersionUID = -5898597489400142380L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Paired with FanTiBeanXXXXXX under one detail record; the two are set
                         * through different setters and carry no link to each other.
                         */
                        public static class JianTiBeanXXXXXX implements Serializable {

                            private static final long serialVersionUID = 8313621288415515733L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }
            }

            /**
             * Three Strings set independently. shengXiaoUrl is stored as plain text: nothing here
             * checks that it parses as a URL, so a reader that opens it must handle malformed or
             * null values.
             */
            public static class TipsBeanXXX implements Serializable {

                private static final long serialVersionUID = 5098931624140062610L;
                private String tips;
                private String shengXiaoUrl;
                private String shengXiaoInfo;

                public String getTips() {
                    return tips;
                }

                public void setTips(String tips) {
                    this.tips = tips;
                }

                public String getShengXiaoUrl() {
                    return shengXiaoUrl;
                }

                public void setShengXiaoUrl(String shengXiaoUrl) {
                    this.shengXiaoUrl = shengXiaoUrl;
                }

                public String getShengXiaoInfo() {
                    return shengXiaoInfo;
                }

                public void setShengXiaoInfo(String shengXiaoInfo) {
                    this.shengXiaoInfo = shengXiaoInfo;
                }
            }

            /**
             * Pairs a String and an int that are not tied together: setScoreValue does not update
             * scoreText, so both must be set by the filler to agree. Unset, the int reads 0 and
             * the String reads null.
             */
            public static class ScoreBeanXXX implements Serializable {

                private static final long serialVersionUID = 4281979262639999280L;
                private String scoreText;
                private int scoreValue;

                public int getScoreValue() {
                    return scoreValue;
                }

                public void setScoreValue(int scoreValue) {
                    this.scoreValue = scoreValue;
                }

                public String getScoreText() {
                    return scoreText;
                }

                public void setScoreText(String scoreText) {
                    this.scoreText = scoreText;
                }
            }

            /**
             * Five Strings, all independent and null until set. The class holds no lists or ints,
             * unlike the SanCai data node.
             */
            public static class DataBeanXXX implements Serializable {
                private static final long serialVersionUID = -8908054510032402948L;

                private String shengXiaoXi;
                /**
                 * Capitalisation of these names varies (shengXiaotv, shengjiTv, ziweiTv), and the
                 * accessors copy each spelling exactly, so any name-based mapping must match them
                 * character for character.
                 */
                private String shengXiaotv;
                private String shengXiaoJi;
                private String shengjiTv;
                private String ziweiTv;


                public String getShengXiaoXi() {
                    return shengXiaoXi;
                }

                public void setShengXiaoXi(String shengXiaoXi) {
                    this.shengXiaoXi = shengXiaoXi;
                }



                public String getShengXiaotv() {
                    return shengXiaotv;
                }

                public void setShengXiaotv(String shengXiaotv) {
                    this.shengXiaotv = shengXiaotv;
                }

                public String getShengXiaoJi() {
                    return shengXiaoJi;
                }

                public void setShengXiaoJi(String shengXiaoJi) {
                    this.shengXiaoJi = shengXiaoJi;
                }


                public String getShengjiTv() {
                    return shengjiTv;
                }

                public void setShengjiTv(String shengjiTv) {
                    this.shengjiTv = shengjiTv;
                }

                public String getZiweiTv() {
                    return ziweiTv;
                }

                public void setZiweiTv(String ziweiTv) {
                    this.ziweiTv = ziweiTv;
                }
            }
        }

        /**
         * Follows the same four-part layout, but its tips type has one field only and its data
         * node adds two lists and two ints.
         */
        public static class SanCaiBean implements Serializable {

            /**
             * Like every other class in the tree, fixes its own stream version; streams containing
             * this section stay readable only while this number is unchanged.
             */
            private static final long serialVersionUID = 17840354885166789L;
            private CommonInfoBeanXX commonInfo;
            private TipsBeanXX tips;
            private ScoreBeanXX score;
            private DataBeanXX data;

            public CommonInfoBeanXX getCommonInfo() {
                return commonInfo;
            }

            public void setCommonInfo(CommonInfoBeanXX commonInfo) {
                this.commonInfo = commonInfo;
            }

            public TipsBeanXX getTips() {
                return tips;
            }

            public void setTips(TipsBeanXX tips) {
                this.tips = tips;
            }

            public ScoreBeanXX getScore() {
                return score;
            }

            public void setScore(ScoreBeanXX score) {
                this.score = score;
            }

            public DataBeanXX getData() {
                return data;
            }

            public void setData(DataBeanXX data) {
                this.data = data;
            }

            /**
             * Same fields as the other common-info classes, declared again for this section;
             * instances are not assignable to the common-info field of another section.
             */
            public static class CommonInfoBeanXX implements Serializable {

                private static final long serialVersionUID = 4365669371452293017L;
                private String sex_text;
                private String lunar_value;
                private String zonghescore_text;
                private String solar_text;
                private String sex_value;
                private String lunar_text;
                private String zonghescore_value;
                private String solar_value;
                /**
                 * The list reference is kept as given; null, empty and lists containing null or
                 * repeated entries are all accepted without checks.
                 */
                private List<FamilynameBeanXX> familyname;
                private List<GivennameBeanXX> givenname;

                public String getSolar_value() {
                    return solar_value;
                }

                public void setSolar_value(String solar_value) {
                    this.solar_value = solar_value;
                }

                public String getLunar_text() {
                    return lunar_text;
                }

                public void setLunar_text(String lunar_text) {
                    this.lunar_text = lunar_text;
                }

                public String getSex_text() {
                    return sex_text;
                }

                public void setSex_text(String sex_text) {
                    this.sex_text = sex_text;
                }

                public String getLunar_value() {
                    return lunar_value;
                }

                public void setLunar_value(String lunar_value) {
                    this.lunar_value = lunar_value;
                }

                public String getZonghescore_text() {
                    return zonghescore_text;
                }

                public void setZonghescore_text(String zonghescore_text) {
                    this.zonghescore_text = zonghescore_text;
                }

                public String getSolar_text() {
                    return solar_text;
                }

                public void setSolar_text(String solar_text) {
                    this.solar_text = solar_text;
                }

                public String getZonghescore_value() {
                    return zonghescore_value;
                }

                public void setZonghescore_value(String zonghescore_value) {
                    this.zonghescore_value = zonghescore_value;
                }

                public String getSex_value() {
                    return sex_value;
                }

                public void setSex_value(String sex_value) {
                    this.sex_value = sex_value;
                }

                public List<GivennameBeanXX> getGivenname() {
                    return givenname;
                }

                public void setGivenname(List<GivennameBeanXX> givenname) {
                    this.givenname = givenname;
                }

                public List<FamilynameBeanXX> getFamilyname() {
                    return familyname;
                }

                public void setFamilyname(List<FamilynameBeanXX> familyname) {
                    this.familyname = familyname;
                }

                /**
                 * One family-name entry for this section. Its wuxing and zi are separate from the
                 * values inside its detail object and are not kept in step with them.
                 */
                public static class FamilynameBeanXX implements Serializable {

                    private static final long serialVersionUID = 5902922537632908402L;
                    private WordInfoBeanXXXXX wordInfo;
                    private String wuxing;
                    private String zi;
                    private String word;

                    public WordInfoBeanXXXXX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanXXXXX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Detail record for this section's family-name entries, with the same thirteen
                     * fields and the same 0/null defaults as the detail records of the other
                     * sections.
                     */
                    public static class WordInfoBeanXXXXX implements Serializable {

                        private static final long serialVersionUID = -1680432324059775495L;
                        private FanTiBeanXXXXX fanTi;
                        private String wuXing;
                        private JianTiBeanXXXXX jianTi;
                        /**
                         * Not derived from the String wuXing; both must be set to agree.
                         */
                        private int wuXingId;
                        private int shengXiaoXiJi;
                        private int id;
                        private String shengMu;
                        private int yinDiao;
                        private int maleonly;
                        private int femaleonly;
                        private String pinYin;
                        private String jieShi;
                        private String yunMu;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanXXXXX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanXXXXX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanXXXXX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanXXXXX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * Two independent values, a String and an int, in a class separate from
                         * its JianTi sibling.
                         */
                        public static class FanTiBeanXXXXX implements Serializable {

                            private static final long serialVersionUID = 6791353723071392352L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Same shape as FanTiBeanXXXXX, kept as a distinct class with its own
                         * stream version.
                         */
                        public static class JianTiBeanXXXXX implements Serializable {

                            private static final long serialVersionUID = -3361888249818280610L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }

                /**
                 * Given-name entry for this section; same fields as FamilynameBeanXX but a
                 * different type, so entries are not interchangeable between the two lists.
                 */
                public static class GivennameBeanXX implements Serializable {

                    private static final long serialVersionUID = -6689827104173486927L;
                    private WordInfoBeanXXXX wordInfo;
                    private String wuxing;
                    private String zi;
                    private String word;

                    public WordInfoBeanXXXX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanXXXX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Holds the same thirteen fields as the family-name detail record above it;
                     * ints that were never set read 0.
                     */
                    public static class WordInfoBeanXXXX implements Serializable {

                        private static final long serialVersionUID = 7460948430963942724L;
                        private FanTiBeanXXXX fanTi;
                        private String wuXing;
                        private JianTiBeanXXXX jianTi;
                        private int wuXingId;
                        private int shengXiaoXiJi;
                        private int id;
                        private String shengMu;
                        private int yinDiao;
                        private int maleonly;
                        private int femaleonly;
                        private String pinYin;
                        private String jieShi;
                        private String yunMu;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanXXXX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanXXXX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanXXXX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanXXXX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * String-plus-int holder, set and read independently of the JianTi object
                         * beside it.
                         */
                        public static class FanTiBeanXXXX implements Serializable {

                            private static final long serialVersionUID = -182053312352355840L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Separate class of the same shape as FanTiBeanXXXX; a change here does
                         * not alter FanTiBeanXXXX's stream format.
                         */
                        public static class JianTiBeanXXXX implements Serializable {

                            private static final long serialVersionUID = 2344404967923231557L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }
            }

            /**
             * Only one String, fewer than the tips classes of the ShengXiao and ZiLiao sections,
             * so code reading tips generically cannot expect extra fields here.
             */
            public static class TipsBeanXX implements Serializable {

                private static final long serialVersionUID = 1943435571857943370L;
                private String tips;

                public String getTips() {
                    return tips;
                }

                public void setTips(String tips) {
                    this.tips = tips;
                }
            }

            /**
             * Same pair as the other score classes: an int and a String stored separately, with
             * the int reading 0 when unset.
             */
            public static class ScoreBeanXX implements Serializable {

                private static final long serialVersionUID = 3878428578058541394L;
                private String scoreText;
                private int scoreValue;

                public int getScoreValue() {
                    return scoreValue;
                }

                public void setScoreValue(int scoreValue) {
                    this.scoreValue = scoreValue;
                }

                public String getScoreText() {
                    return scoreText;
                }

                public void setScoreText(String scoreText) {
                    this.scoreText = scoreText;
                }
            }

            /**
             * Mixes four Strings, two ints and two lists. Some of its fields are declared below
             * the first accessor pair; declaration order has no effect on the accessors or on
             * default serialization, which orders fields by kind and then by name.
             */
            public static class DataBeanXX implements Serializable {

                private static final long serialVersionUID = 2433281951765299242L;
                private String dashijianyi;
                private String sancaijixiongTv;
                private String sancaiFenXi;
                private String sancaiJieShao;
                /**
                 * A same-named int also exists on each WugeBean entry. The two are separate values
                 * and neither is computed from the other, so nothing here keeps a total or summary
                 * of the list entries.
                 */
                private int tvJixiongScore;

                public int getTvJixiongScore() {
                    return tvJixiongScore;
                }

                public void setTvJixiongScore(int tvJixiongScore) {
                    this.tvJixiongScore = tvJixiongScore;
                }

                /**
                 * Stored by reference; order, nulls and repeated entries are exactly as supplied.
                 */
                private List<SancaiwuxingBean> sancaiwuxing;
                /**
                 * Entries are kept in whatever order the filler supplied; the class neither sorts
                 * nor removes repeats, so readers relying on position depend on the filler's
                 * order.
                 */
                private List<WugeBean> wuge;
                /**
                 * An int beside the String sancaijixiongTv; the two are not linked and unset reads
                 * as 0.
                 */
                private int tvJixiongType;

                public String getSancaiJieShao() {
                    return sancaiJieShao;
                }

                public void setSancaiJieShao(String sancaiJieShao) {
                    this.sancaiJieShao = sancaiJieShao;
                }

                public String getDashijianyi() {
                    return dashijianyi;
                }

                public void setDashijianyi(String dashijianyi) {
                    this.dashijianyi = dashijianyi;
                }

                public String getSancaiFenXi() {
                    return sancaiFenXi;
                }

                public void setSancaiFenXi(String sancaiFenXi) {
                    this.sancaiFenXi = sancaiFenXi;
                }

                public String getSancaijixiongTv() {
                    return sancaijixiongTv;
                }

                public void setSancaijixiongTv(String sancaijixiongTv) {
                    this.sancaijixiongTv = sancaijixiongTv;
                }

                public int getTvJixiongType() {
                    return tvJixiongType;
                }

                public void setTvJixiongType(int tvJixiongType) {
                    this.tvJixiongType = tvJixiongType;
                }

                public List<WugeBean> getWuge() {
                    return wuge;
                }

                public void setWuge(List<WugeBean> wuge) {
                    this.wuge = wuge;
                }

                public List<SancaiwuxingBean> getSancaiwuxing() {
                    return sancaiwuxing;
                }

                public void setSancaiwuxing(List<SancaiwuxingBean> sancaiwuxing) {
                    this.sancaiwuxing = sancaiwuxing;
                }

                /**
                 * Two independent Strings per entry; nothing ties one entry to another or checks
                 * the list for repeats.
                 */
                public static class SancaiwuxingBean implements Serializable {

                    private static final long serialVersionUID = 3768061618878783135L;
                    private String sancai;
                    private String wuxing;

                    public String getSancai() {
                        return sancai;
                    }

                    public void setSancai(String sancai) {
                        this.sancai = sancai;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }
                }

                /**
                 * tvNumber is a String, so numeric comparisons need parsing first. tvJixiong
                 * (String) and tvJixiongType and tvJixiongScore (ints) are stored separately and
                 * none is derived from another, so they agree only if the filler sets them
                 * consistently.
                 */
                public static class WugeBean implements Serializable {

                    private static final long serialVersionUID = -5895937359134432602L;
                    private String tvWuxing;
                    private String tvTitle;
                    private String tvContent;
                    private String tvNumber;
                    private String tvjieShao;
                    private String tvJixiong;
                    private int tvJixiongType;
                    /**
                     * Reads 0 if never set, the same as an explicit 0 score.
                     */
                    private int tvJixiongScore;

                    public String getTvjieShao() {
                        return tvjieShao;
                    }

                    public void setTvjieShao(String tvjieShao) {
                        this.tvjieShao = tvjieShao;
                    }

                    public String getTvWuxing() {
                        return tvWuxing;
                    }

                    public void setTvWuxing(String tvWuxing) {
                        this.tvWuxing = tvWuxing;
                    }

                    public int getTvJixiongScore() {
                        return tvJixiongScore;
                    }

                    public void setTvJixiongScore(int tvJixiongScore) {
                        this.tvJixiongScore = tvJixiongScore;
                    }

                    public String getTvContent() {
                        return tvContent;
                    }

                    public void setTvContent(String tvContent) {
                        this.tvContent = tvContent;
                    }

                    public String getTvNumber() {
                        return tvNumber;
                    }

                    public void setTvNumber(String tvNumber) {
                        this.tvNumber = tvNumber;
                    }

                    public String getTvTitle() {
                        return tvTitle;
                    }

                    public void setTvTitle(String tvTitle) {
                        this.tvTitle = tvTitle;
                    }

                    public int getTvJixiongType() {
                        return tvJixiongType;
                    }

                    public void setTvJixiongType(int tvJixiongType) {
                        this.tvJixiongType = tvJixiongType;
                    }

                    public String getTvJixiong() {
                        return tvJixiong;
                    }

                    public void setTvJixiong(String tvJixiong) {
                        this.tvJixiong = tvJixiong;
                    }
                }
            }
        }


        /**
         * Same four-part layout; its tips add two more Strings and its data node holds five nested
         * objects of a four-String shape.
         */
        public static class ZiLiaoBean implements Serializable {

            private static final long serialVersionUID = 1035451108261566532L;
            private CommonInfoBeanX commonInfo;
            private TipsBeanX tips;
            private ScoreBeanX score;
            private DataBeanX data;

            public CommonInfoBeanX getCommonInfo() {
                return commonInfo;
            }

            public void setCommonInfo(CommonInfoBeanX commonInfo) {
                this.commonInfo = commonInfo;
            }

            public TipsBeanX getTips() {
                return tips;
            }

            public void setTips(TipsBeanX tips) {
                this.tips = tips;
            }

            public ScoreBeanX getScore() {
                return score;
            }

            public void setScore(ScoreBeanX score) {
                this.score = score;
            }

            public DataBeanX getData() {
                return data;
            }

            public void setData(DataBeanX data) {
                this.data = data;
            }

            /**
             * xiyongshen and xiyounsheng are two distinct fields with close spellings, each with
             * its own getter and setter. Setting one leaves the other null, so a reader must use
             * the same accessor the filler used.
             */
            public static class TipsBeanX implements Serializable {

                private static final long serialVersionUID = -8079161585874913646L;
                private String tips;
                private String xiyongshen;
                private String xiyounsheng;

                public String getXiyounsheng() {
                    return xiyounsheng;
                }

                public void setXiyounsheng(String xiyounsheng) {
                    this.xiyounsheng = xiyounsheng;
                }

                public String getTips() {
                    return tips;
                }

                public void setTips(String tips) {
                    this.tips = tips;
                }

                public String getXiyongshen() {
                    return xiyongshen;
                }

                public void setXiyongshen(String xiyongshen) {
                    this.xiyongshen = xiyongshen;
                }
            }

            /**
             * An int and a String with no link between them; the int reads 0 until set.
             */
            public static class ScoreBeanX implements Serializable {

                private static final long serialVersionUID = -8049689696070919250L;
                private String scoreText;
                private int scoreValue;

                public int getScoreValue() {
                    return scoreValue;
                }

                public void setScoreValue(int scoreValue) {
                    this.scoreValue = scoreValue;
                }

                public String getScoreText() {
                    return scoreText;
                }

                public void setScoreText(String scoreText) {
                    this.scoreText = scoreText;
                }
            }

            /**
             * Holds five nested objects of the same four-String shape (hour, year, month, day)
             * plus two Strings. Each nested object is its own class, so, for example, a ColumnBean
             * cannot be stored in the naYin field even though its fields match.
             */
            public static class DataBeanX implements Serializable {

                private static final long serialVersionUID = -2436871840674900854L;
                private ZangGanBean zangGan;
                private ColumnBean column;
                private NaYinBean naYin;
                /**
                 * A single String beside the nested objects; it is not derived from any of them.
                 */
                private String rizhuxingge;
                private QianKunBean qianKun;
                /**
                 * A separate String beside the qianKun object; it is not built from that object's
                 * four fields and can disagree with them.
                 */
                private String qianKun_text;
                private ShiShenBean shiShen;

                public ShiShenBean getShiShen() {
                    return shiShen;
                }

                public void setShiShen(ShiShenBean shiShen) {
                    this.shiShen = shiShen;
                }

                public ZangGanBean getZangGan() {
                    return zangGan;
                }

                public void setZangGan(ZangGanBean zangGan) {
                    this.zangGan = zangGan;
                }

                public String getQianKun_text() {
                    return qianKun_text;
                }

                public void setQianKun_text(String qianKun_text) {
                    this.qianKun_text = qianKun_text;
                }

                public ColumnBean getColumn() {
                    return column;
                }

                public void setColumn(ColumnBean column) {
                    this.column = column;
                }

                public NaYinBean getNaYin() {
                    return naYin;
                }

                public void setNaYin(NaYinBean naYin) {
                    this.naYin = naYin;
                }

                public String getRizhuxingge() {
                    return rizhuxingge;
                }

                public void setRizhuxingge(String rizhuxingge) {
                    this.rizhuxingge = rizhuxingge;
                }

                public QianKunBean getQianKun() {
                    return qianKun;
                }

                public void setQianKun(QianKunBean qianKun) {
                    this.qianKun = qianKun;
                }

                /**
                 * Four Strings held independently; no ordering, date or format check is made, so
                 * any text, including null, is kept.
                 */
                public static class QianKunBean implements Serializable {

                    private static final long serialVersionUID = 4888079330088937902L;
                    private String hour;
                    private String year;
                    private String month;
                    private String day;

                    public String getMonth() {
                        return month;
                    }

                    public void setMonth(String month) {
                        this.month = month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public void setYear(String year) {
                        this.year = year;
                    }

                    public String getHour() {
                        return hour;
                    }

                    public void setHour(String hour) {
                        this.hour = hour;
                    }

                    public String getDay() {
                        return day;
                    }

                    public void setDay(String day) {
                        this.day = day;
                    }
                }

                /**
                 * Same four-String shape as QianKunBean, declared as a separate class; values are
                 * stored without checks.
                 */
                public static class NaYinBean implements Serializable {

                    private static final long serialVersionUID = -3482551382887155535L;
                    private String hour;
                    private String year;
                    private String month;
                    private String day;

                    public String getMonth() {
                        return month;
                    }

                    public void setMonth(String month) {
                        this.month = month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public void setYear(String year) {
                        this.year = year;
                    }

                    public String getHour() {
                        return hour;
                    }

                    public void setHour(String hour) {
                        this.hour = hour;
                    }

                    public String getDay() {
                        return day;
                    }

                    public void setDay(String day) {
                        this.day = day;
                    }
                }

                /**
                 * Another four-String holder of the same shape; its hour, year, month and day are
                 * set one by one and none is filled from the others.
                 */
                public static class ColumnBean implements Serializable {

                    private static final long serialVersionUID = 67531423492427371L;
                    private String hour;
                    private String year;
                    private String month;
                    private String day;

                    public String getMonth() {
                        return month;
                    }

                    public void setMonth(String month) {
                        this.month = month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public void setYear(String year) {
                        this.year = year;
                    }

                    public String getHour() {
                        return hour;
                    }

                    public void setHour(String hour) {
                        this.hour = hour;
                    }

                    public String getDay() {
                        return day;
                    }

                    public void setDay(String day) {
                        this.day = day;
                    }
                }

                /**
                 * Same shape again, as its own class with its own stream version, so its fields
                 * can change without affecting the sibling four-String classes.
                 */
                public static class ZangGanBean implements Serializable {

                    private static final long serialVersionUID = 2784291431281610940L;
                    private String hour;
                    private String year;
                    private String month;
                    private String day;

                    public String getMonth() {
                        return month;
                    }

                    public void setMonth(String month) {
                        this.month = month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public void setYear(String year) {
                        this.year = year;
                    }

                    public String getHour() {
                        return hour;
                    }

                    public void setHour(String hour) {
                        this.hour = hour;
                    }

                    public String getDay() {
                        return day;
                    }

                    public void setDay(String day) {
                        this.day = day;
                    }
                }

                /**
                 * Last of the four-String holders in this node; stores each value as given, null
                 * included.
                 */
                public static class ShiShenBean implements Serializable {

                    private static final long serialVersionUID = -8501513193608286150L;
                    private String hour;
                    private String year;
                    private String month;
                    private String day;

                    public String getMonth() {
                        return month;
                    }

                    public void setMonth(String month) {
                        this.month = month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public void setYear(String year) {
                        this.year = year;
                    }

                    public String getHour() {
                        return hour;
                    }

                    public void setHour(String hour) {
                        this.hour = hour;
                    }

                    public String getDay() {
                        return day;
                    }

                    public void setDay(String day) {
                        this.day = day;
                    }
                }
            }

            /**
             * Common info for this section, with the same fields as the other three common-info
             * classes but as a distinct type.
             */
            public static class CommonInfoBeanX implements Serializable {

                private static final long serialVersionUID = 9047878067128803931L;
                private String sex_text;
                private String lunar_value;
                private String zonghescore_text;
                private String solar_text;
                private String sex_value;
                private String lunar_text;
                private String zonghescore_value;
                private String solar_value;
                private List<FamilynameBeanX> familyname;
                private List<GivennameBeanX> givenname;

                public String getSolar_value() {
                    return solar_value;
                }

                public void setSolar_value(String solar_value) {
                    this.solar_value = solar_value;
                }

                public String getLunar_text() {
                    return lunar_text;
                }

                public void setLunar_text(String lunar_text) {
                    this.lunar_text = lunar_text;
                }

                public String getSex_text() {
                    return sex_text;
                }

                public void setSex_text(String sex_text) {
                    this.sex_text = sex_text;
                }

                public String getLunar_value() {
                    return lunar_value;
                }

                public void setLunar_value(String lunar_value) {
                    this.lunar_value = lunar_value;
                }

                public String getZonghescore_text() {
                    return zonghescore_text;
                }

                public void setZonghescore_text(String zonghescore_text) {
                    this.zonghescore_text = zonghescore_text;
                }

                public String getSolar_text() {
                    return solar_text;
                }

                public void setSolar_text(String solar_text) {
                    this.solar_text = solar_text;
                }

                public String getZonghescore_value() {
                    return zonghescore_value;
                }

                public void setZonghescore_value(String zonghescore_value) {
                    this.zonghescore_value = zonghescore_value;
                }

                public String getSex_value() {
                    return sex_value;
                }

                public void setSex_value(String sex_value) {
                    this.sex_value = sex_value;
                }

                public List<GivennameBeanX> getGivenname() {
                    return givenname;
                }

                public void setGivenname(List<GivennameBeanX> givenname) {
                    this.givenname = givenname;
                }

                public List<FamilynameBeanX> getFamilyname() {
                    return familyname;
                }

                public void setFamilyname(List<FamilynameBeanX> familyname) {
                    this.familyname = familyname;
                }

                /**
                 * Declares its fields in a different order from the other entry classes. That
                 * changes nothing for the accessors, and default serialization orders fields by
                 * name rather than by declaration, so the stream layout is unaffected too.
                 */
                public static class FamilynameBeanX implements Serializable {

                    private static final long serialVersionUID = -4037018243316920221L;
                    private String wuxing;
                    private String word;
                    private WordInfoBeanXXX wordInfo;
                    private String zi;

                    public WordInfoBeanXXX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanXXX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Detail record with the same thirteen fields as the others, listed in a
                     * different order; the order has no effect on behaviour or stream format.
                     */
                    public static class WordInfoBeanXXX implements Serializable {

                        private static final long serialVersionUID = -2057515915390141368L;
                        private int id;
                        private String wuXing;
                        /**
                         * Set separately from wuXing; neither setter touches the other field.
                         */
                        private int wuXingId;
                        private FanTiBeanXXX fanTi;
                        private JianTiBeanXXX jianTi;
                        private String shengMu;
                        private int yinDiao;
                        private String yunMu;
                        private String pinYin;
                        private String jieShi;
                        private int shengXiaoXiJi;
                        private int maleonly;
                        private int femaleonly;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanXXX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanXXX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanXXX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanXXX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * String-and-int holder, independent of the JianTi object stored beside
                         * it.
                         */
                        public static class FanTiBeanXXX implements Serializable {

                            private static final long serialVersionUID = 193020582775622419L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Same shape as FanTiBeanXXX but its own type and stream version.
                         */
                        public static class JianTiBeanXXX implements Serializable {

                            private static final long serialVersionUID = -6429849720146016543L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }

                /**
                 * Given-name entry for this section; same fields as FamilynameBeanX, in the same
                 * reordered layout, but not assignable to it.
                 */
                public static class GivennameBeanX implements Serializable {

                    private static final long serialVersionUID = -5222244021371844761L;
                    private String wuxing;
                    private String word;
                    private WordInfoBeanXX wordInfo;
                    private String zi;

                    public WordInfoBeanXX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanXX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Detail record for given names in this section; ints read 0 and objects read
                     * null until set.
                     */
                    public static class WordInfoBeanXX implements Serializable {

                        private static final long serialVersionUID = -7803062406211308968L;
                        private int id;
                        private String wuXing;
                        private int wuXingId;
                        private FanTiBeanXX fanTi;
                        private JianTiBeanXX jianTi;
                        private String shengMu;
                        private int yinDiao;
                        private String yunMu;
                        private String pinYin;
                        private String jieShi;
                        private int shengXiaoXiJi;
                        private int maleonly;
                        private int femaleonly;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanXX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanXX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanXX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanXX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * Two independent values, a String and an int; the int reads 0 when never
                         * set.
                         */
                        public static class FanTiBeanXX implements Serializable {

                            private static final long serialVersionUID = 5122886445718984710L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Same shape as FanTiBeanXX, declared separately so each can change on its
                         * own.
                         */
                        public static class JianTiBeanXX implements Serializable {

                            private static final long serialVersionUID = -3951186251766830823L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }
            }
        }


        /**
         * Unlike the other three sections, data here is a list of entries rather than one object.
         * An empty list, null, and a list with null elements are all accepted, so readers must
         * handle each case.
         */
        public static class ZiXingBean implements Serializable {

            private static final long serialVersionUID = 3335293683474489449L;
            private CommonInfoBean commonInfo;
            private ScoreBean score;
            private TipsBean tips;
            /**
             * The list implementation supplied must be serializable for the section to serialize,
             * because the declared type List does not guarantee it.
             */
            private List<DataBean> data;

            public CommonInfoBean getCommonInfo() {
                return commonInfo;
            }

            public void setCommonInfo(CommonInfoBean commonInfo) {
                this.commonInfo = commonInfo;
            }

            public ScoreBean getScore() {
                return score;
            }

            public void setScore(ScoreBean score) {
                this.score = score;
            }

            public TipsBean getTips() {
                return tips;
            }

            public void setTips(TipsBean tips) {
                this.tips = tips;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Stores the caller's list reference; later changes to that list, made anywhere, are
             * visible through getData.
             */
            public void setData(List<DataBean> data) {
                this.data = data;
            }

            /**
             * One data entry: an int tvWuxingId and a String tvWuxing that are stored
             * independently, plus four more Strings. Nothing keeps the id and the text in
             * agreement.
             */
            public static class DataBean implements Serializable {

                private static final long serialVersionUID = 2677230330116055717L;
                /**
                 * Reads 0 when never set, so a missing id cannot be told apart from an id of 0.
                 */
                private int tvWuxingId;
                private String tvWuxing;
                private String tvContent;
                private String tvTitle;
                private String tvpinyin;
                private String tvjieShao;

                public String getTvjieShao() {
                    return tvjieShao;
                }

                public void setTvjieShao(String tvjieShao) {
                    this.tvjieShao = tvjieShao;
                }

                public String getTvWuxing() {
                    return tvWuxing;
                }

                public void setTvWuxing(String tvWuxing) {
                    this.tvWuxing = tvWuxing;
                }

                public String getTvContent() {
                    return tvContent;
                }

                public void setTvContent(String tvContent) {
                    this.tvContent = tvContent;
                }

                public String getTvTitle() {
                    return tvTitle;
                }

                public void setTvTitle(String tvTitle) {
                    this.tvTitle = tvTitle;
                }

                public int getTvWuxingId() {
                    return tvWuxingId;
                }

                public void setTvWuxingId(int tvWuxingId) {
                    this.tvWuxingId = tvWuxingId;
                }

                public String getTvpinyin() {
                    return tvpinyin;
                }

                public void setTvpinyin(String tvpinyin) {
                    this.tvpinyin = tvpinyin;
                }
            }

            /**
             * Uses a tip_text/tip_value pair instead of the single tips String of the other
             * sections, so generic tip handling must branch on this type.
             */
            public static class TipsBean implements Serializable {

                private static final long serialVersionUID = 8999593991017010918L;
                private String tip_text;
                private String tip_value;

                public String getTip_text() {
                    return tip_text;
                }

                public void setTip_text(String tip_text) {
                    this.tip_text = tip_text;
                }

                public String getTip_value() {
                    return tip_value;
                }

                public void setTip_value(String tip_value) {
                    this.tip_value = tip_value;
                }
            }

            /**
             * Same int-plus-String pair as the other score classes; neither field is derived from
             * the other.
             */
            public static class ScoreBean implements Serializable {

                private static final long serialVersionUID = -8903024287560007132L;
                private String scoreText;
                private int scoreValue;

                public int getScoreValue() {
                    return scoreValue;
                }

                public void setScoreValue(int scoreValue) {
                    this.scoreValue = scoreValue;
                }

                public String getScoreText() {
                    return scoreText;
                }

                public void setScoreText(String scoreText) {
                    this.scoreText = scoreText;
                }
            }

            /**
             * Common info for this section; identical field set to the other three common-info
             * classes, kept as a distinct type.
             */
            public static class CommonInfoBean implements Serializable {

                private static final long serialVersionUID = -2995369641640585958L;
                private String sex_text;
                private String lunar_value;
                private String zonghescore_text;
                private String solar_text;
                private String sex_value;
                private String lunar_text;
                private String zonghescore_value;
                private String solar_value;
                private List<FamilynameBean> familyname;
                private List<GivennameBean> givenname;

                public String getSolar_value() {
                    return solar_value;
                }

                public void setSolar_value(String solar_value) {
                    this.solar_value = solar_value;
                }

                public String getLunar_text() {
                    return lunar_text;
                }

                public void setLunar_text(String lunar_text) {
                    this.lunar_text = lunar_text;
                }

                public String getSex_text() {
                    return sex_text;
                }

                public void setSex_text(String sex_text) {
                    this.sex_text = sex_text;
                }

                public String getLunar_value() {
                    return lunar_value;
                }

                public void setLunar_value(String lunar_value) {
                    this.lunar_value = lunar_value;
                }

                public String getZonghescore_text() {
                    return zonghescore_text;
                }

                public void setZonghescore_text(String zonghescore_text) {
                    this.zonghescore_text = zonghescore_text;
                }

                public String getSolar_text() {
                    return solar_text;
                }

                public void setSolar_text(String solar_text) {
                    this.solar_text = solar_text;
                }

                public String getZonghescore_value() {
                    return zonghescore_value;
                }

                public void setZonghescore_value(String zonghescore_value) {
                    this.zonghescore_value = zonghescore_value;
                }

                public String getSex_value() {
                    return sex_value;
                }

                public void setSex_value(String sex_value) {
                    this.sex_value = sex_value;
                }

                public List<GivennameBean> getGivenname() {
                    return givenname;
                }

                public void setGivenname(List<GivennameBean> givenname) {
                    this.givenname = givenname;
                }

                public List<FamilynameBean> getFamilyname() {
                    return familyname;
                }

                public void setFamilyname(List<FamilynameBean> familyname) {
                    this.familyname = familyname;
                }

                /**
                 * Family-name entry whose wuxing and zi are independent of the values inside its
                 * detail object.
                 */
                public static class FamilynameBean implements Serializable {

                    private static final long serialVersionUID = 1316296353645303589L;
                    private WordInfoBeanX wordInfo;
                    private String wuxing;
                    private String zi;
                    private String word;

                    public WordInfoBeanX getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBeanX wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Detail record with the same thirteen fields as its counterparts; the ints
                     * default to 0 and cannot signal absence.
                     */
                    public static class WordInfoBeanX implements Serializable {

                        private static final long serialVersionUID = 7102712145950216844L;
                        private FanTiBeanX fanTi;
                        private String wuXing;
                        private JianTiBeanX jianTi;
                        /**
                         * Not kept in step with the String wuXing; the filler must set both.
                         */
                        private int wuXingId;
                        private int shengXiaoXiJi;
                        private int id;
                        private String shengMu;
                        private int yinDiao;
                        private int maleonly;
                        private int femaleonly;
                        private String pinYin;
                        private String jieShi;
                        private String yunMu;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBeanX getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBeanX jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBeanX getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBeanX fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * String-and-int holder stored separately from its JianTi sibling.
                         */
                        public static class FanTiBeanX implements Serializable {

                            private static final long serialVersionUID = -2025275921809854631L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Same shape as FanTiBeanX but a distinct class with its own stream
                         * version.
                         */
                        public static class JianTiBeanX implements Serializable {

                            private static final long serialVersionUID = 6033125907372891660L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }

                /**
                 * Given-name entry for this section; shares the family-name entry's fields but is
                 * not interchangeable with it.
                 */
                public static class GivennameBean implements Serializable {

                    private static final long serialVersionUID = -5542005950117827139L;
                    private WordInfoBean wordInfo;
                    private String wuxing;
                    private String zi;
                    private String word;

                    public WordInfoBean getWordInfo() {
                        return wordInfo;
                    }

                    public void setWordInfo(WordInfoBean wordInfo) {
                        this.wordInfo = wordInfo;
                    }

                    public String getWuxing() {
                        return wuxing;
                    }

                    public void setWuxing(String wuxing) {
                        this.wuxing = wuxing;
                    }

                    public String getZi() {
                        return zi;
                    }

                    public void setZi(String zi) {
                        this.zi = zi;
                    }

                    public String getWord() {
                        return word;
                    }

                    public void setWord(String word) {
                        this.word = word;
                    }

                    /**
                     * Innermost detail record of the tree for given names in this section; like
                     * the others it only stores what is set, with 0 and null for anything left
                     * unset.
                     */
                    public static class WordInfoBean implements Serializable {

                        private static final long serialVersionUID = -6725895120515861314L;
                        private FanTiBean fanTi;
                        private String wuXing;
                        private JianTiBean jianTi;
                        private int wuXingId;
                        private int shengXiaoXiJi;
                        private int id;
                        private String shengMu;
                        private int yinDiao;
                        private int maleonly;
                        private int femaleonly;
                        private String pinYin;
                        private String jieShi;
                        private String yunMu;

                        public String getPinYin() {
                            return pinYin;
                        }

                        public void setPinYin(String pinYin) {
                            this.pinYin = pinYin;
                        }

                        public int getId() {
                            return id;
                        }

                        public void setId(int id) {
                            this.id = id;
                        }

                        public String getWuXing() {
                            return wuXing;
                        }

                        public void setWuXing(String wuXing) {
                            this.wuXing = wuXing;
                        }

                        public JianTiBean getJianTi() {
                            return jianTi;
                        }

                        public void setJianTi(JianTiBean jianTi) {
                            this.jianTi = jianTi;
                        }

                        public int getWuXingId() {
                            return wuXingId;
                        }

                        public void setWuXingId(int wuXingId) {
                            this.wuXingId = wuXingId;
                        }

                        public int getShengXiaoXiJi() {
                            return shengXiaoXiJi;
                        }

                        public void setShengXiaoXiJi(int shengXiaoXiJi) {
                            this.shengXiaoXiJi = shengXiaoXiJi;
                        }

                        public FanTiBean getFanTi() {
                            return fanTi;
                        }

                        public void setFanTi(FanTiBean fanTi) {
                            this.fanTi = fanTi;
                        }

                        public String getShengMu() {
                            return shengMu;
                        }

                        public void setShengMu(String shengMu) {
                            this.shengMu = shengMu;
                        }

                        public int getYinDiao() {
                            return yinDiao;
                        }

                        public void setYinDiao(int yinDiao) {
                            this.yinDiao = yinDiao;
                        }

                        public int getMaleonly() {
                            return maleonly;
                        }

                        public void setMaleonly(int maleonly) {
                            this.maleonly = maleonly;
                        }

                        public int getFemaleonly() {
                            return femaleonly;
                        }

                        public void setFemaleonly(int femaleonly) {
                            this.femaleonly = femaleonly;
                        }

                        public String getJieShi() {
                            return jieShi;
                        }

                        public void setJieShi(String jieShi) {
                            this.jieShi = jieShi;
                        }

                        public String getYunMu() {
                            return yunMu;
                        }

                        public void setYunMu(String yunMu) {
                            this.yunMu = yunMu;
                        }

                        /**
                         * Two independent values; getBiHua returns 0 both when set to 0 and when
                         * never set.
                         */
                        public static class FanTiBean implements Serializable {

                            private static final long serialVersionUID = -2950555883448233525L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }

                        /**
                         * Final two-field holder, same shape as FanTiBean and separately
                         * versioned, so changing either class leaves the other's stream format
                         * untouched.
                         */
                        public static class JianTiBean implements Serializable {

                            private static final long serialVersionUID = -2781145358213756746L;
                            private String zi;
                            private int biHua;

                            public String getZi() {
                                return zi;
                            }

                            public void setZi(String zi) {
                                this.zi = zi;
                            }

                            public int getBiHua() {
                                return biHua;
                            }

                            public void setBiHua(int biHua) {
                                this.biHua = biHua;
                            }
                        }
                    }
                }
            }
        }
    }
}
