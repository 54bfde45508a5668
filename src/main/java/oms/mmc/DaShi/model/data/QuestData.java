/*
 * Wraps ItemsBean, one category with a numeric id and a display name; the outer class has no
 * members.
 */
package oms.mmc.DaShi.model.data;

/**
 * 问题分类（大师列表的标签页）。
 */
public class QuestData {

    public static class ItemsBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
