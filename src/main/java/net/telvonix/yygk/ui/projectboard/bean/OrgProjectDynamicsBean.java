/*
 * Holds the org-level project dynamics payload as nested beans. The outer object carries a result
 * string and a PrjdynamicsBean, which groups three sub-beans: a pie of on-time, delayed and
 * series-delayed counts, a planned-versus-actual check pair, and a planned-versus-actual payback
 * pair. Every value is kept as a String, so numeric work sits in the helpers.
 * ClassficationpieBean.getTotal parses and sums its own three counts, while the two getPercent
 * helpers take floats the caller has already parsed. No nested field is initialised, so each level
 * stays null until its setter runs, and callers must check each step down from getPrjdynamics.
 */
package net.telvonix.yygk.ui.projectboard.bean;

public class OrgProjectDynamicsBean {

    /**
     * prjdynamics : {"classficationpie":{"ontime":"18","delay":"5","seriesdelay":"6"},"checkcircle":{"plancheck":"20","truecheck":"9"},"paybackcircle":{"planpayback":"20000","planfordisplay":"20","truepayback":"10000","truefordisplay":"40"}}
     * result : success
     */

    private PrjdynamicsBean prjdynamics;
    /**
     * Status text of the response, stored exactly as given.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public PrjdynamicsBean getPrjdynamics() {
        return prjdynamics;
    }

    public void setPrjdynamics(PrjdynamicsBean prjdynamics) {
        this.prjdynamics = prjdynamics;
    }

    /**
     * 项目动态
     */
    public static class PrjdynamicsBean {
        /**
         * The three sections are set independently, so any one can be null while the others are
         * filled.
         */
        private ClassficationpieBean classficationpie;
        private CheckcircleBean checkcircle;
        private PaybackcircleBean paybackcircle;

        public ClassficationpieBean getClassficationpie() {
            return classficationpie;
        }

        public void setClassficationpie(ClassficationpieBean classficationpie) {
            this.classficationpie = classficationpie;
        }

        public CheckcircleBean getCheckcircle() {
            return checkcircle;
        }

        public void setCheckcircle(CheckcircleBean checkcircle) {
            this.checkcircle = checkcircle;
        }

        public PaybackcircleBean getPaybackcircle() {
            return paybackcircle;
        }

        public void setPaybackcircle(PaybackcircleBean paybackcircle) {
            this.paybackcircle = paybackcircle;
        }

        //项目打开率
        public static class ClassficationpieBean {
            /**
             * ontime : 18
             * delay : 5
             * seriesdelay : 6
             */

            private String ontime;
            private String delay;
            private String seriesdelay;

            public String getOntime() {
                return ontime;
            }

            public void setOntime(String ontime) {
                this.ontime = ontime;
            }

            public String getDelay() {
                return delay;
            }

            public void setDelay(String delay) {
                this.delay = delay;
            }

            public String getSeriesdelay() {
                return seriesdelay;
            }

            public void setSeriesdelay(String seriesdelay) {
                this.seriesdelay = seriesdelay;
            }

            /**
             * Parses all three counts and returns their sum, for example 18 + 5 + 6 = 29 for the
             * sample. total is assigned only after all three parses succeed. A null, empty or
             * non-numeric value in any field makes Float.valueOf throw; the stack trace is printed
             * and 0 is returned, never a partial sum.
             */
            public float getTotal() { //总项目
                float total = 0;
                try {
                    float on = Float.valueOf(getOntime());
                    float delay = Float.valueOf(getDelay());
                    float ser = Float.valueOf(getSeriesdelay());
                    total = on + delay + ser;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return total;
            }
        }

        //可用率
        public static class CheckcircleBean {
            /**
             * plancheck : 20
             * truecheck : 9
             */

            private String plancheck;
            private String truecheck;

            public String getPlancheck() {
                return plancheck;
            }

            public void setPlancheck(String plancheck) {
                this.plancheck = plancheck;
            }

            public String getTruecheck() {
                return truecheck;
            }

            public void setTruecheck(String truecheck) {
                this.truecheck = truecheck;
            }

            /**
             * Returns part as a percentage of total, for example part 9 and total 20 give 9 * 100
             * / 20 = 45. It does not read the bean's own fields, so callers parse the strings
             * first. Float division by a total of 0 gives Infinity, or NaN when part is also 0.
             */
            public float getPercent(float part, float total) {
                return (part * 100) / total;
            }

        }

        //回款进度
        public static class PaybackcircleBean {
            /**
             * planpayback : 20000
             * planfordisplay : 20
             * truepayback : 10000
             * truefordisplay : 40
             */

            private String planpayback;
            /**
             * The sample keeps separate fordisplay strings next to the amounts (20 beside 20000,
             * 40 beside 10000). Nothing here derives the display values from the amounts, so the
             * two can disagree.
             */
            private String planfordisplay;
            private String truepayback;
            private String truefordisplay;

            public String getPlanpayback() {
                return planpayback;
            }

            public void setPlanpayback(String planpayback) {
                this.planpayback = planpayback;
            }

            public String getPlanfordisplay() {
                return planfordisplay;
            }

            public void setPlanfordisplay(String planfordisplay) {
                this.planfordisplay = planfordisplay;
            }

            public String getTruepayback() {
                return truepayback;
            }

            public void setTruepayback(String truepayback) {
                this.truepayback = truepayback;
            }

            public String getTruefordisplay() {
                return truefordisplay;
            }

            public void setTruefordisplay(String truefordisplay) {
                this.truefordisplay = truefordisplay;
            }

            /**
             * Same formula as CheckcircleBean.getPercent, for example part 10000 and total 20000
             * give 50. It does no parsing and no zero check, so a total of 0 yields Infinity or
             * NaN.
             */
            public float getPercent(float part, float total) {
                return (part * 100) / total;
            }
        }
    }
}
