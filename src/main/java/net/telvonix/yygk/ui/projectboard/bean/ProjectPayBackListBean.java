/*
 * Holds a list of project payback rows together with list-wide totals. rowstotal, ystotal and
 * sstotal sit beside prjrows, a list of PrjrowsBean, and each PrjrowsBean carries its own nested
 * list of TyprowsBean. All values are text, and nothing in these classes sums, counts or checks
 * them. The totals are therefore taken as given and may not match the rows they accompany. Every
 * list and nested field stays null until its setter runs, and each setter keeps the reference it
 * receives.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

public class ProjectPayBackListBean {
    private String result;
    /**
     * rowstotal is a count kept as a string and is not tied to prjrows.size(), so callers should
     * not assume the two agree.
     */
    private String rowstotal;
    /**
     * ystotal and sstotal are stored as given, and nothing here derives them from the rows'
     * contractmoney or returnmoney.
     */
    private String ystotal;
    private String sstotal;
    /**
     * Null until setPrjrows runs, and the getter returns the same list the setter stored.
     */
    private List<PrjrowsBean> prjrows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRowstotal() {
        return rowstotal;
    }

    public void setRowstotal(String rowstotal) {
        this.rowstotal = rowstotal;
    }

    public String getYstotal() {
        return ystotal;
    }

    public void setYstotal(String ystotal) {
        this.ystotal = ystotal;
    }

    public String getSstotal() {
        return sstotal;
    }

    public void setSstotal(String sstotal) {
        this.sstotal = sstotal;
    }

    public List<PrjrowsBean> getPrjrows() {
        return prjrows;
    }

    public void setPrjrows(List<PrjrowsBean> prjrows) {
        this.prjrows = prjrows;
    }

    /**
     * One project row. In the sample, progress carries a percent sign (10%), so the sign must be
     * stripped before numeric parsing. contractmoney and returnmoney are plain numbers in the
     * sample.
     */
    public static class PrjrowsBean {
        /**
         * prjnam : 项目来都名称
         * prjno : P201705080001
         * progress : 10%
         * output : 1
         * prjmanager :
         * prjmgphone :
         * contractmoney : 13
         * returnmoney : 12
         * returnpercert : 45
         * returndate : 指向那些时间点啊
         * salemanager :
         * salemgphone :
         * typrows : [{"returntype":"","conditon":"1","planrenturnmoney":"1","returnper":"1","planreturndate":"1"}]
         */

        private String prjnam;
        private String prjno;
        private String progress;
        private String output;
        private String prjmanager;
        private String prjmgphone;
        private String contractmoney;
        private String returnmoney;
        /**
         * returnpercert is spelled this way in the field, getter and setter. PaybackBean in
         * ProjectDetailBean uses returnpercent, so code written against one bean will not match
         * the other by name.
         */
        private String returnpercert;
        private String returndate;
        private String salemanager;
        private String salemgphone;
        /**
         * Each row has its own nested list of TyprowsBean, which is null until setTyprows runs.
         */
        private List<TyprowsBean> typrows;

        public String getPrjnam() {
            return prjnam;
        }

        public void setPrjnam(String prjnam) {
            this.prjnam = prjnam;
        }

        public String getPrjno() {
            return prjno;
        }

        public void setPrjno(String prjno) {
            this.prjno = prjno;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getPrjmanager() {
            return prjmanager;
        }

        public void setPrjmanager(String prjmanager) {
            this.prjmanager = prjmanager;
        }

        public String getPrjmgphone() {
            return prjmgphone;
        }

        public void setPrjmgphone(String prjmgphone) {
            this.prjmgphone = prjmgphone;
        }

        public String getSalemanager() {
            return salemanager;
        }

        public void setSalemanager(String salemanager) {
            this.salemanager = salemanager;
        }

        public String getSalemgphone() {
            return salemgphone;
        }

        public void setSalemgphone(String salemgphone) {
            this.salemgphone = salemgphone;
        }

        public String getContractmoney() {
            return contractmoney;
        }

        public void setContractmoney(String contractmoney) {
            this.contractmoney = contractmoney;
        }

        public String getOutput() {
            return output;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public String getReturnmoney() {
            return returnmoney;
        }

        public void setReturnmoney(String returnmoney) {
            this.returnmoney = returnmoney;
        }

        public String getReturnpercert() {
            return returnpercert;
        }

        public void setReturnpercert(String returnpercert) {
            this.returnpercert = returnpercert;
        }

        public String getReturndate() {
            return returndate;
        }

        public void setReturndate(String returndate) {
            this.returndate = returndate;
        }

        public List<TyprowsBean> getTyprows() {
            return typrows;
        }

        public void setTyprows(List<TyprowsBean> typrows) {
            this.typrows = typrows;
        }

        /**
         * One detail row under a project, stored entirely as text.
         */
        public static class TyprowsBean {
            /**
             * returntype :
             * conditon : 1
             * planrenturnmoney : 1
             * returnper : 1
             * planreturndate : 1
             */

            private String returntype;
            /**
             * conditon and planrenturnmoney keep these spellings in the field, getter and setter.
             * They differ from condition and planretuernmoney in ProjectDetailBean.InfoBean.
             */
            private String conditon;
            private String planrenturnmoney;
            private String returnper;
            private String planreturndate;
            /**
             * truereturnmoney and truereturndate do not appear in the sample above and stay null
             * when never set.
             */
            private String truereturnmoney;
            private String truereturndate;

            public String getReturntype() {
                return returntype;
            }

            public void setReturntype(String returntype) {
                this.returntype = returntype;
            }

            public String getConditon() {
                return conditon;
            }

            public void setConditon(String conditon) {
                this.conditon = conditon;
            }

            public String getPlanrenturnmoney() {
                return planrenturnmoney;
            }

            public void setPlanrenturnmoney(String planrenturnmoney) {
                this.planrenturnmoney = planrenturnmoney;
            }

            public String getReturnper() {
                return returnper;
            }

            public void setReturnper(String returnper) {
                this.returnper = returnper;
            }

            public String getPlanreturndate() {
                return planreturndate;
            }

            public void setPlanreturndate(String planreturndate) {
                this.planreturndate = planreturndate;
            }

            public String getTruereturnmoney() {
                return truereturnmoney;
            }

            public void setTruereturnmoney(String truereturnmoney) {
                this.truereturnmoney = truereturnmoney;
            }

            public String getTruereturndate() {
                return truereturndate;
            }

            public void setTruereturndate(String truereturndate) {
                this.truereturndate = truereturndate;
            }
        }
    }
}
