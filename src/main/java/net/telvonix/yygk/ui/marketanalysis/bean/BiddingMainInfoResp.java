/*
 * Holds the bidding home response: a result string plus area and money lists whose entries share
 * the no, name and value shape. Null collections come back as a new empty list and null strings as
 * "", so callers can iterate and compare without null checks. value is a string, so charting needs
 * parsing.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标首页 (getBiddingMainInfo)：按区域与按金额段的饼图数据，每项的 no 用于点击后钻取
 * Getters return "" or an empty list instead of null.
 */
public class BiddingMainInfoResp {
    private String result;
    private List<AreaBean> area;
    private List<MoneyBean> money;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<AreaBean> getArea() {
        // Returns a new list on each call when the field is null, so additions to the result are
        // lost; use setArea.
        return area == null ? new ArrayList<AreaBean>() : area;
    }

    public void setArea(List<AreaBean> area) {
        this.area = area;
    }

    public List<MoneyBean> getMoney() {
        return money == null ? new ArrayList<MoneyBean>() : money;
    }

    public void setMoney(List<MoneyBean> money) {
        this.money = money;
    }

    /**
     * One area slice: no identifies it when tapped, and value is text that must be parsed.
     */
    public static class AreaBean {
        private String no;
        private String name;
        private String value;

        public String getNo() {
            return no == null ? "" : no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value == null ? "" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * One amount-band slice, the same shape as AreaBean but a separate type.
     */
    public static class MoneyBean {
        private String no;
        private String name;
        private String value;

        public String getNo() {
            return no == null ? "" : no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A missing value comes back as "", and Float.parseFloat("") throws NumberFormatException,
         * so parsing must handle empty text.
         */
        public String getValue() {
            return value == null ? "" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
