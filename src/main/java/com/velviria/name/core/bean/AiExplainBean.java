/*
 * Holds display data in four ordered maps, each mapping an integer key to a MultipleBean with an
 * icon value, a percentage and two text lines. The outer bean only stores the maps it is given and
 * returns them. Callers fill each map and later read it back in insertion order, which
 * LinkedHashMap keeps.
 */
package com.velviria.name.core.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class AiExplainBean implements Serializable {
    /**
     * Each map stays null until its setter is called. The getter returns the same map instance, so
     * a change made through one reference is seen by every holder of this bean.
     */
    private LinkedHashMap<Integer,MultipleBean> provinceMap;
    private LinkedHashMap<Integer,MultipleBean> twelveAnimalsMap; //十二生肖
    private LinkedHashMap<Integer,MultipleBean> constellationMap;  //星座
    private LinkedHashMap<Integer,MultipleBean> yearMap;
    public LinkedHashMap<Integer, MultipleBean> getProvinceMap() {
        return provinceMap;
    }

    public void setProvinceMap(LinkedHashMap<Integer, MultipleBean> provinceMap) {
        this.provinceMap = provinceMap;
    }

    public LinkedHashMap<Integer, MultipleBean> getTwelveAnimalsMap() {
        return twelveAnimalsMap;
    }

    public void setTwelveAnimalsMap(LinkedHashMap<Integer, MultipleBean> twelveAnimalsMap) {
        this.twelveAnimalsMap = twelveAnimalsMap;
    }

    public LinkedHashMap<Integer, MultipleBean> getConstellationMap() {
        return constellationMap;
    }

    public void setConstellationMap(LinkedHashMap<Integer, MultipleBean> constellationMap) {
        this.constellationMap = constellationMap;
    }

    public LinkedHashMap<Integer, MultipleBean> getYearMap() {
        return yearMap;
    }

    public void setYearMap(LinkedHashMap<Integer, MultipleBean> yearMap) {
        this.yearMap = yearMap;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing AiExplainBean
     * instance.
     */
    public static class MultipleBean implements Serializable{
        private int showIcon;
        private int progress; //百分比
        /**
         * Both text fields stay null until set, and progress and showIcon default to 0.
         */
        private String firstText; //第一个描述
        private String lastText; //第二个描述

        public int getShowIcon() {
            return showIcon;
        }

        public void setShowIcon(int showIcon) {
            this.showIcon = showIcon;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getFirstText() {
            return firstText;
        }

        public void setFirstText(String firstText) {
            this.firstText = firstText;
        }

        public String getLastText() {
            return lastText;
        }

        public void setLastText(String lastText) {
            this.lastText = lastText;
        }
    }
}
