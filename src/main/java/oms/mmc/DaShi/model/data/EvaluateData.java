/*
 * Holds one page of a master's reviews in items, plus total_count across all pages, so total_count
 * can exceed items.size(); for example, 45 reviews might arrive 20 at a time.
 */
package oms.mmc.DaShi.model.data;

import java.util.List;

/**
 * 大师的评价列表（一页）与评价总数。
 */
public class EvaluateData {
    private int total_count;
    private List<ItemsBean> items;

    public int getTotal_count() {
        return total_count;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String nickname;
        private String avatar;
        private String content;
        /**
         * score is a plain int, and no range is checked here.
         */
        private int score;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public int getScore() {
            return score;
        }
    }
}
