/*
 * Paged crew response parsed into public fields. CrewListAdapter shows each RowsBean's
 * organisation, name, gender, age, company age and position.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import java.util.List;

public class CrewDetailBean {

    public String result;
    public String total;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String orgname;
        public String age;
        public String username;
        public String gender;
        public String companyage;
        public String position;
    }
}
