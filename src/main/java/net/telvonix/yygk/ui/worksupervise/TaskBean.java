/*
 * Data holder for a task-list response: a result string, a TotalBean with doing, done and overall
 * counts, and a list of RowsBean task rows. The top-level getters for result and rows turn null
 * into an empty value, so callers can read them without checks. The getters for total and for all
 * nested fields return null as stored.
 */
package net.telvonix.yygk.ui.worksupervise;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务实体类
 */

public class TaskBean {

    /**
     * Null until set. getResult turns null into "" for readers.
     */
    private String result;
    /**
     * May be null. getTotal returns it unchanged, so callers must check it before reading the
     * counts.
     */
    private TotalBean total;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public TotalBean getTotal() {
        return total;
    }

    public void setTotal(TotalBean total) {
        this.total = total;
    }

    /**
     * On null this returns a new empty list that isn't stored in the field, so adding to that list
     * doesn't change this bean. Call setRows to attach a list.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * The three counts are kept as strings, so a caller that needs numbers must parse them and
     * handle null or non-numeric text itself.
     */
    public static class TotalBean {

        private String doingTotal;
        private String doneTotal;
        private String allTotal;

        public String getDoingTotal() {
            return doingTotal;
        }

        public void setDoingTotal(String doingTotal) {
            this.doingTotal = doingTotal;
        }

        public String getDoneTotal() {
            return doneTotal;
        }

        public void setDoneTotal(String doneTotal) {
            this.doneTotal = doneTotal;
        }

        public String getAllTotal() {
            return allTotal;
        }

        public void setAllTotal(String allTotal) {
            this.allTotal = allTotal;
        }
    }

    /**
     * One task entry. Every field is a nullable string, and the getters return it unchanged.
     */
    public static class RowsBean {

        private String taskno;
        private String taskcontent;
        private String taskplandate;
        private String taskexecutor;
        private String taskdegree;
        private String taskprogress;
        private String tmtsta;
        private String tmtstadsc;

        public String getTaskno() {
            return taskno;
        }

        public void setTaskno(String taskno) {
            this.taskno = taskno;
        }

        public String getTaskcontent() {
            return taskcontent;
        }

        public void setTaskcontent(String taskcontent) {
            this.taskcontent = taskcontent;
        }

        public String getTaskplandate() {
            return taskplandate;
        }

        public void setTaskplandate(String taskplandate) {
            this.taskplandate = taskplandate;
        }

        public String getTaskexecutor() {
            return taskexecutor;
        }

        public void setTaskexecutor(String taskexecutor) {
            this.taskexecutor = taskexecutor;
        }

        public String getTaskdegree() {
            return taskdegree;
        }

        public void setTaskdegree(String taskdegree) {
            this.taskdegree = taskdegree;
        }

        public String getTaskprogress() {
            return taskprogress;
        }

        public void setTaskprogress(String taskprogress) {
            this.taskprogress = taskprogress;
        }

        public String getTmtsta() {
            return tmtsta;
        }

        public void setTmtsta(String tmtsta) {
            this.tmtsta = tmtsta;
        }

        public String getTmtstadsc() {
            return tmtstadsc;
        }

        public void setTmtstadsc(String tmtstadsc) {
            this.tmtstadsc = tmtstadsc;
        }
    }
}
