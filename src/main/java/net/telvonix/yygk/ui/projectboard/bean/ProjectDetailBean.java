/*
 * Models the detail payload for a single project. It holds one result string plus five sections:
 * an overview with people and hour and fee figures, a list of progress rows, a payback summary
 * with its own rows, a list of project members and a list of risks. All leaf values are Strings,
 * including hours, fees, percentages and dates, so any arithmetic needs parsing by the caller. The
 * only computation here is OverviewBean.getPercent, which works on floats that are already parsed.
 * Lists and nested beans start null and stay null unless their setters run, so a missing section
 * shows up as null, not as an empty list or bean.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

public class ProjectDetailBean {

    /**
     * result : success
     * overview : {}
     * progress : {}
     * payback : {}
     * person : [{}]
     * rsik : [{}]
     */

    private String result;
    /**
     * Each of the five sections is independent, so any of them may be null while the others are
     * set.
     */
    private OverviewBean overview;
    private ProgressBean progress;
    private PaybackBean payback;
    /**
     * The setters store the list reference they are given, and the getters return that same
     * reference. Changes made through it therefore show up in the bean.
     */
    private List<PersonBean> person;
    /**
     * The field, getter and setter all use the spelling rsik, so renaming it means changing all
     * three and every call to getRsik or setRsik.
     */
    private List<RsikBean> rsik;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public OverviewBean getOverview() {
        return overview;
    }

    public void setOverview(OverviewBean overview) {
        this.overview = overview;
    }

    public ProgressBean getProgress() {
        return progress;
    }

    public void setProgress(ProgressBean progress) {
        this.progress = progress;
    }

    public PaybackBean getPayback() {
        return payback;
    }

    public void setPayback(PaybackBean payback) {
        this.payback = payback;
    }

    public List<PersonBean> getPerson() {
        return person;
    }

    public void setPerson(List<PersonBean> person) {
        this.person = person;
    }

    public List<RsikBean> getRsik() {
        return rsik;
    }

    public void setRsik(List<RsikBean> rsik) {
        this.rsik = rsik;
    }

    //项目概览result
    public static class OverviewBean {
        /**
         * prjmanager :
         * prjphone :
         * prjnam :
         * accmanager :
         * accphone :
         * workinghours : 30.0
         * costincurred : 80
         * ratedhours : 60
         * approvalfee : 0
         * planhours : 0
         * truehours : 0
         * planfee : 0
         * truefee : 100
         */

        private String prjmanager;
        private String prjphone;
        private String prjnam;
        private String accmanager;
        private String accphone;
        /**
         * Hour and fee figures arrive as text, and the sample mixes a decimal (30.0) with
         * integers. Integer.parseInt would throw on a value like 30.0, so parse with Float or
         * Double.
         */
        private String workinghours;
        private String costincurred;
        private String ratedhours;
        private String approvalfee;
        /**
         * The sample shows zeros for the plan figures. If such a 0 reaches getPercent as total,
         * the float division yields Infinity, or NaN when part is also 0.
         */
        private String planhours;
        private String truehours;
        private String planfee;
        private String truefee;

        public String getPrjmanager() {
            return prjmanager;
        }

        public void setPrjmanager(String prjmanager) {
            this.prjmanager = prjmanager;
        }

        public String getPrjphone() {
            return prjphone;
        }

        public void setPrjphone(String prjphone) {
            this.prjphone = prjphone;
        }

        public String getPrjnam() {
            return prjnam;
        }

        public void setPrjnam(String prjnam) {
            this.prjnam = prjnam;
        }

        public String getAccmanager() {
            return accmanager;
        }

        public void setAccmanager(String accmanager) {
            this.accmanager = accmanager;
        }

        public String getAccphone() {
            return accphone;
        }

        public void setAccphone(String accphone) {
            this.accphone = accphone;
        }

        public String getWorkinghours() {
            return workinghours;
        }

        public void setWorkinghours(String workinghours) {
            this.workinghours = workinghours;
        }

        public String getCostincurred() {
            return costincurred;
        }

        public void setCostincurred(String costincurred) {
            this.costincurred = costincurred;
        }

        public String getRatedhours() {
            return ratedhours;
        }

        public void setRatedhours(String ratedhours) {
            this.ratedhours = ratedhours;
        }

        public String getApprovalfee() {
            return approvalfee;
        }

        public void setApprovalfee(String approvalfee) {
            this.approvalfee = approvalfee;
        }

        public String getPlanhours() {
            return planhours;
        }

        public void setPlanhours(String planhours) {
            this.planhours = planhours;
        }

        public String getTruehours() {
            return truehours;
        }

        public void setTruehours(String truehours) {
            this.truehours = truehours;
        }

        public String getPlanfee() {
            return planfee;
        }

        public void setPlanfee(String planfee) {
            this.planfee = planfee;
        }

        public String getTruefee() {
            return truefee;
        }

        public void setTruefee(String truefee) {
            this.truefee = truefee;
        }

        /**
         * Dividing both arguments by 100 cancels out, so the result is the plain ratio part /
         * total, not a 0 to 100 value. For example, part 30 and total 60 give 0.3 / 0.6 = 0.5.
         * This differs from the getPercent helpers in OrgProjectDynamicsBean, which multiply by
         * 100, so a caller that wants 50 must scale the result. A total of 0 gives Infinity, or
         * NaN with a part of 0.
         */
        public float getPercent(float part, float total) {
            return (part / 100) / (total / 100);
        }

    }

    //进度概览result
    public static class ProgressBean {
        /**
         * Holds one DataSerBean per progress row and is null until setDataSer runs.
         */
        private List<DataSerBean> dataSer;

        public List<DataSerBean> getDataSer() {
            return dataSer;
        }

        public void setDataSer(List<DataSerBean> dataSer) {
            this.dataSer = dataSer;
        }

        /**
         * Each row holds a name field and four Jd values as text (sample 45, 20, 50, 79). Nothing
         * here relates or validates them, so any combination passes through unchanged.
         */
        public static class DataSerBean {
            /**
             * mkNam :
             * planJd : 45
             * resJd : 20
             * avgPlanJd : 50
             * avgResJd : 79
             */

            private String mkNam;
            private String planJd;
            private String resJd;
            private String avgPlanJd;
            private String avgResJd;

            public String getMkNam() {
                return mkNam;
            }

            public void setMkNam(String mkNam) {
                this.mkNam = mkNam;
            }

            public String getPlanJd() {
                return planJd;
            }

            public void setPlanJd(String planJd) {
                this.planJd = planJd;
            }

            public String getResJd() {
                return resJd;
            }

            public void setResJd(String resJd) {
                this.resJd = resJd;
            }

            public String getAvgPlanJd() {
                return avgPlanJd;
            }

            public void setAvgPlanJd(String avgPlanJd) {
                this.avgPlanJd = avgPlanJd;
            }

            public String getAvgResJd() {
                return avgResJd;
            }

            public void setAvgResJd(String avgResJd) {
                this.avgResJd = avgResJd;
            }
        }
    }

    //回款概览
    public static class PaybackBean {
        /**
         * contractmoney :
         * returnmoney :
         * returnpercent :
         * info : [{"nam":"","condition":"","planretuernmoney":"","returnper":"","planreturndate":"","truereturnmoney":"","truereturndate":""}]
         */

        private String contractmoney;
        private String returnmoney;
        /**
         * returnpercent is supplied ready-made as text and is not computed from contractmoney and
         * returnmoney, so it can disagree with them.
         */
        private String returnpercent;
        /**
         * Holds one InfoBean per row and is null until setInfo runs.
         */
        private List<InfoBean> info;

        public String getContractmoney() {
            return contractmoney;
        }

        public void setContractmoney(String contractmoney) {
            this.contractmoney = contractmoney;
        }

        public String getReturnmoney() {
            return returnmoney;
        }

        public void setReturnmoney(String returnmoney) {
            this.returnmoney = returnmoney;
        }

        public String getReturnpercent() {
            return returnpercent;
        }

        public void setReturnpercent(String returnpercent) {
            this.returnpercent = returnpercent;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * One row of the payback list, with planned and actual amounts and dates, all stored as
         * text. The sample values are empty strings, so parsing code must handle "" as well as
         * null.
         */
        public static class InfoBean {
            /**
             * nam :
             * condition :
             * planretuernmoney :
             * returnper :
             * planreturndate :
             * truereturnmoney :
             * truereturndate :
             */

            private String nam;
            private String condition;
            /**
             * This spelling, planretuernmoney, is used consistently in the field, getter and
             * setter. The matching row type in ProjectPayBackListBean spells its counterpart
             * planrenturnmoney, so the two cannot be swapped by name.
             */
            private String planretuernmoney;
            private String returnper;
            private String planreturndate;
            private String truereturnmoney;
            private String truereturndate;

            public String getNam() {
                return nam;
            }

            public void setNam(String nam) {
                this.nam = nam;
            }

            public String getCondition() {
                return condition;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public String getPlanretuernmoney() {
                return planretuernmoney;
            }

            public void setPlanretuernmoney(String planretuernmoney) {
                this.planretuernmoney = planretuernmoney;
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

    //项目人员
    public static class PersonBean {
        /**
         * name :
         * docid :
         * tel :
         * physicalhours :
         * effectivehours :
         * date :
         * checktime :
         */

        private String name;
        private String docid;
        private String tel;
        /**
         * physicalhours and effectivehours are separate strings. Nothing here checks that either
         * one is numeric or that one does not exceed the other.
         */
        private String physicalhours;
        private String effectivehours;
        /**
         * date and checktime are kept as unparsed text, in whatever format the setter receives.
         */
        private String date;
        private String checktime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getPhysicalhours() {
            return physicalhours;
        }

        public void setPhysicalhours(String physicalhours) {
            this.physicalhours = physicalhours;
        }

        public String getEffectivehours() {
            return effectivehours;
        }

        public void setEffectivehours(String effectivehours) {
            this.effectivehours = effectivehours;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getChecktime() {
            return checktime;
        }

        public void setChecktime(String checktime) {
            this.checktime = checktime;
        }
    }

    //项目风险
    public static class RsikBean {
        /**
         * riskname :
         * riskno : 0
         * risklevel : 0
         */

        private String riskname;
        /**
         * riskno and risklevel hold numeric text (sample 0) and are stored without parsing or
         * range checks.
         */
        private String riskno;
        private String risklevel;

        public String getRiskname() {
            return riskname;
        }

        public void setRiskname(String riskname) {
            this.riskname = riskname;
        }

        public String getRiskno() {
            return riskno;
        }

        public void setRiskno(String riskno) {
            this.riskno = riskno;
        }

        public String getRisklevel() {
            return risklevel;
        }

        public void setRisklevel(String risklevel) {
            this.risklevel = risklevel;
        }
    }
}
