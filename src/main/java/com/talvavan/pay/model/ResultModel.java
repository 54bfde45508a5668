/*
 * Generic paged list wrapper: a list of T items, plus meta.page with the current page number and
 * the total page count. Values are read through getters after deserialization.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 列表结果（带分页信息）
 */
public class ResultModel<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> list;
    private Meta meta;

    public List<T> getList() {
        return list;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta implements Serializable {
        private static final long serialVersionUID = 1L;

        private Page page;

        public Page getPage() {
            return page;
        }
    }

    public static class Page implements Serializable {
        private static final long serialVersionUID = 1L;

        private int current;
        /**
         * Both ints default to 0 when absent, so a response without meta data gives current 0 and
         * totalPage 0.
         */
        @SerializedName("total_page")
        private int totalPage;

        public int getCurrent() {
            return current;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
