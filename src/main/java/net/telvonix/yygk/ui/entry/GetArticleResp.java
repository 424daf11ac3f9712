/*
 * Carries the agreement text shown at login and the articles whose names link into it. RowsBean
 * equality and hashing use the name alone. So a RowsBean built from just a name finds the full
 * article in rows through indexOf or contains.
 */
package net.telvonix.yygk.ui.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 登录时需同意的协议：content 中出现的协议名链接到对应条款
 */
public class GetArticleResp {
    private String content;
    private List<RowsBean> rows;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Serializable, so an article can travel in an Intent or Bundle extra.
     */
    public static class RowsBean implements Serializable {
        private String articleNo;
        private String name;
        private String content;

        public RowsBean() {
        }

        public RowsBean(String name) {
            this.name = name;
        }

        public String getArticleNo() {
            return articleNo;
        }

        public void setArticleNo(String articleNo) {
            this.articleNo = articleNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        //按协议名查找
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RowsBean)) return false;
            RowsBean bean = (RowsBean) o;
            // articleNo and content are ignored, so new RowsBean("X") equals any fetched bean
            // named "X". Two beans with null names are also equal.
            return name != null ? name.equals(bean.name) : bean.name == null;
        }

        @Override
        public int hashCode() {
            // Matches equals by hashing only the name, with 0 for null, so hash sets and maps
            // keyed on these beans stay consistent.
            return name != null ? name.hashCode() : 0;
        }
    }
}
