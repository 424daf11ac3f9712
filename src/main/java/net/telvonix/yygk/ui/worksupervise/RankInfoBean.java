/*
 * Plain data holder for a result string and a list of rows in which each task field is kept as a
 * public string. Nothing is parsed or checked here, so any field may stay null.
 */
package net.telvonix.yygk.ui.worksupervise;

import java.util.List;

public class RankInfoBean {

    public String result;
    public List<RowsBean> rows;

    /**
     * One task row. All fields are raw strings, so any number or date in them must be converted by
     * the code that reads it.
     */
    public static class RowsBean {

        public String groupid;
        public String taskstatus;
        public String taskdegree;
        public String tasklevel;
        public String taskprogress;
        public String taskcontent;
        public String taskcreatorid;
        public String taskcreator;
        public String taskplanstarttime;
        public String taskexecutor;
        public String taskplanendtime;
        public String taskno;
        public String taskexecutorid;
        public String tasklevelno;
        public String taskapprovestatus;
    }
}
