/*
 * fastjson target for the contract-end list response. result is checked against "success", total
 * is parsed as an integer to decide whether more pages remain, and rows fill the list.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import java.util.List;

public class ContractEndListBean {

    public String result;
    public String total;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String userid;
        public String contractno;
        public String contractend;
        public String companyage;
        public String age;
        public String gender;
        public String position;
        public String username;
        public String tag;
    }
}
