/*
 * Holds the parsed index-analysis reply: a list of monthly rows, each with a month number, a month
 * label and an InfoBean grouping four figure sets of the same ContractBean type. The fields are
 * plain strings filled by setters. Only ContractBean derives a value, the completion percentage
 * used by the progress bars.
 */
package net.telvonix.yygk.ui.analysis;

import java.util.List;

/**
 * 描述: 指标查询的详情
 */
public class AnalysisDetailBean {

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

    public static class RowsBean {
        private String monthNo;
        private String month;
        private InfoBean info;

        public String getMonthNo() {
            return monthNo;
        }

        public void setMonthNo(String monthNo) {
            this.monthNo = monthNo;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public static class InfoBean {
            private ContractBean contract;

            private ContractBean production;
            private ContractBean income;
            /**
             * The return indicator is stored under returnmoney, while the JSON key and the click
             * name are "return".
             */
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
             * One type serves all four indicators. Budget and reality are numeric text that may
             * contain thousands separators, and complete is kept as display text.
             */
            public static class ContractBean {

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

                public float getPercent() {
                    // Commas are stripped before parsing, so a reality of "1,500" and a budget of
                    // "2,000" give 1500 / 2000 = 0.75, returned as 75.0. Text that is still not a
                    // number after stripping throws NumberFormatException, and a null field throws
                    // NullPointerException; neither is caught here.
                    double reality = Double.parseDouble(getReality().replaceAll(",", ""));
                    double budget = Double.parseDouble(getBudget().replaceAll(",", ""));
                    double v = 1.0 * reality / budget;
                    return (float) (v * 100);
                }
            }
        }
    }
}
