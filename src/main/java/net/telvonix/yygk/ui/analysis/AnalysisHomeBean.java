/*
 * Holds the parsed response for an indicator analysis home page as plain getter/setter beans. The
 * top level carries result and time strings plus one row per company. Each row nests a year bean
 * and a month bean, and each of those holds four budget/actual/completion triples. Every leaf
 * value is a String, so a caller that needs arithmetic or comparison must parse it and handle text
 * that is not numeric. None of the nested objects is created up front; each stays null until its
 * setter runs.
 */
package net.telvonix.yygk.ui.analysis;

import java.util.List;

/**
 * 指标分析首页 (getIndexAnalysisList)：每个公司一行，年度与月度各四项指标
 * （合同、产值、收入、回款）
 */
public class AnalysisHomeBean {

    /**
     * Both strings are stored exactly as given; nothing here checks or converts them.
     */
    private String result;
    private String time;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stays null until setRows is called, so a caller should check it before iterating; an empty
     * list simply means no companies.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One company: comNo and comNam identify it, and year and month carry the same four indicators
     * measured over the two periods.
     */
    public static class RowsBean {

        private String comNo;
        private String comNam;

        public String getComNo() {
            return comNo;
        }

        public void setComNo(String comNo) {
            this.comNo = comNo;
        }

        public String getComNam() {
            return comNam;
        }

        public void setComNam(String comNam) {
            this.comNam = comNam;
        }

        /**
         * May be null if the response had no year block, so getYear().getContract() can throw
         * without a check.
         */
        private YearBean year;

        public YearBean getYear() {
            return year;
        }

        public void setYear(YearBean year) {
            this.year = year;
        }

        /**
         * Same null caveat as year; the month figures sit in a separate type, so year and month
         * values cannot be passed to each other's setters.
         */
        private MonthBean month;

        public MonthBean getMonth() {
            return month;
        }

        public void setMonth(MonthBean month) {
            this.month = month;
        }

        /**
         * Four slots of the same type; nothing ties them together, so any of them may be null
         * independently of the others.
         */
        public static class YearBean {

            private ContractBean contract;
            private ContractBean production;
            private ContractBean income;
            private ContractBean returnmoney;

            public ContractBean getContract() {
                return contract;
            }

            public void setContract(ContractBean contract) {
                this.contract = contract;
            }

            public ContractBean getProduction() {
                return production;
            }

            public void setProduction(ContractBean production) {
                this.production = production;
            }

            public ContractBean getIncome() {
                return income;
            }

            public void setIncome(ContractBean income) {
                this.income = income;
            }

            public ContractBean getReturnmoney() {
                return returnmoney;
            }

            public void setReturnmoney(ContractBean returnmoney) {
                this.returnmoney = returnmoney;
            }

            /**
             * 预算、实际、完成率，均为服务器给出的字符串
             */
            public static class ContractBean {

                /**
                 * All three are kept as raw strings; complete is not computed from budget and
                 * reality here, it is whatever value was set.
                 */
                private String budget;
                private String reality;
                private String complete;

                public String getBudget() {
                    return budget;
                }

                public void setBudget(String budget) {
                    this.budget = budget;
                }

                public String getReality() {
                    return reality;
                }

                public void setReality(String reality) {
                    this.reality = reality;
                }

                public String getComplete() {
                    return complete;
                }

                public void setComplete(String complete) {
                    this.complete = complete;
                }

                /**
                 * Gives a readable dump of the three raw values; a field that was never set prints
                 * as "null".
                 */
                @Override
                public String toString() {
                    return "budget=" + budget + ", reality=" + reality + ", complete=" + complete;
                }
            }
        }

        /**
         * Structurally identical to YearBean, but it uses its own ContractBeanX type, so code that
         * formats both periods must handle two classes or read their getters separately.
         */
        public static class MonthBean {

            /**
             * Each slot may be null independently; the meaning matches the same-named year fields
             * but for the month period.
             */
            private ContractBeanX contract;
            private ContractBeanX production;
            private ContractBeanX income;
            private ContractBeanX returnmoney;

            public ContractBeanX getContract() {
                return contract;
            }

            public void setContract(ContractBeanX contract) {
                this.contract = contract;
            }

            public ContractBeanX getProduction() {
                return production;
            }

            public void setProduction(ContractBeanX production) {
                this.production = production;
            }

            public ContractBeanX getIncome() {
                return income;
            }

            public void setIncome(ContractBeanX income) {
                this.income = income;
            }

            public ContractBeanX getReturnmoney() {
                return returnmoney;
            }

            public void setReturnmoney(ContractBeanX returnmoney) {
                this.returnmoney = returnmoney;
            }

            /**
             * 预算、实际、完成率，均为服务器给出的字符串
             */
            public static class ContractBeanX {

                /**
                 * The fields mirror ContractBean one-for-one; a change to one class's fields or
                 * toString needs the same change in the other to keep both periods consistent.
                 */
                private String budget;
                private String reality;
                private String complete;

                public String getBudget() {
                    return budget;
                }

                public void setBudget(String budget) {
                    this.budget = budget;
                }

                public String getReality() {
                    return reality;
                }

                public void setReality(String reality) {
                    this.reality = reality;
                }

                public String getComplete() {
                    return complete;
                }

                public void setComplete(String complete) {
                    this.complete = complete;
                }

                /**
                 * Produces the same format as ContractBean.toString, so year and month values
                 * print alike.
                 */
                @Override
                public String toString() {
                    return "budget=" + budget + ", reality=" + reality + ", complete=" + complete;
                }
            }
        }
    }
}
