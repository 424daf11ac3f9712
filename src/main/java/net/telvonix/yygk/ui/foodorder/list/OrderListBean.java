/*
 * Holds the ordering menu response: a result string and a list of categories, each with a title,
 * an ordered count and its dishes. Each dish keeps its own count and can point back to its
 * category through rowsBean. That link makes the category and its dishes refer to each other. It
 * is transient, so default Java serialization skips it, and it stays null until setRowsBean is
 * called.
 */
package net.telvonix.yygk.ui.foodorder.list;

import java.util.List;

/**
 * 点菜菜单的返回：按分类的菜品
 */
public class OrderListBean {
    private String result;
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * 一个分类：标题、已点数量和菜品
     */
    public static class RowsBean {
        private String title;
        /**
         * Category total, 0 by default; nothing in this class keeps it equal to the sum of its
         * dishes' counts, so code that changes a dish count must update this too.
         */
        private int count;
        /**
         * Null until set; getSubrows does not substitute an empty list.
         */
        private List<SubrowsBean> subrows;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<SubrowsBean> getSubrows() {
            return subrows;
        }

        public void setSubrows(List<SubrowsBean> subrows) {
            this.subrows = subrows;
        }

        /**
         * 一道菜；rowsBean指回所属分类
         */
        public static class SubrowsBean {
            private String pkvalue;
            private String name;
            /**
             * Price is a string, so totals need parsing, and null or non-numeric text must be
             * handled.
             */
            private String price;
            private String img;
            private int count;
            /**
             * The category this dish belongs to; getRowsBean returns null until setRowsBean has
             * been called.
             */
            private transient RowsBean rowsBean;

            public String getPkvalue() {
                return pkvalue;
            }

            public void setPkvalue(String pkvalue) {
                this.pkvalue = pkvalue;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public RowsBean getRowsBean() {
                return rowsBean;
            }

            public void setRowsBean(RowsBean rowsBean) {
                this.rowsBean = rowsBean;
            }
        }
    }
}
