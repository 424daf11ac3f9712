/*
 * Holds the tech support detail response in three parts: twelve String project fields, a list of
 * site environments and a list of client contacts. Values are stored exactly as set, dates
 * included, with no parsing, no format check and no check that planned or actual start dates come
 * before their end dates. EnvironmentBean is the row type that EnvironmentListAdapter renders,
 * while ClientBean rows carry a contact's name, position and phone.
 */
package net.telvonix.yygk.ui.techsupport;

import java.util.List;

/**
 * 技术支持详情 (getTechSupportDetail)：项目信息、现场环境列表、客户明细列表
 */
public class TechSupportDetailBean {

    /**
     * Full name of the project; shortname below is a separate field, and TechSupportListBean rows
     * have a field of the same name.
     */
    private String projectname;     //项目名称
    private String shortname;       //项目简称
    private String projecttype;     //项目类型
    private String projectstatus;   //项目状态
    private String toolversion;     //工具版本
    private String startdate;       //开始日期
    private String enddate;         //结束日期
    private String manager;         //项目经理
    /**
     * The planned dates sit beside the actual startdate and enddate. All four are independent and
     * are null when not set.
     */
    private String prestartdate;    //计划开始日期
    private String preenddate;      //计划结束日期
    private String chargename;      //负责人
    /**
     * Project-level note; each EnvironmentBean has its own note field of the same name.
     */
    private String note;            //备注

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getProjecttype() {
        return projecttype;
    }

    public void setProjecttype(String projecttype) {
        this.projecttype = projecttype;
    }

    public String getProjectstatus() {
        return projectstatus;
    }

    public void setProjectstatus(String projectstatus) {
        this.projectstatus = projectstatus;
    }

    public String getToolversion() {
        return toolversion;
    }

    public void setToolversion(String toolversion) {
        this.toolversion = toolversion;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getPrestartdate() {
        return prestartdate;
    }

    public void setPrestartdate(String prestartdate) {
        this.prestartdate = prestartdate;
    }

    public String getPreenddate() {
        return preenddate;
    }

    public void setPreenddate(String preenddate) {
        this.preenddate = preenddate;
    }

    public String getChargename() {
        return chargename;
    }

    public void setChargename(String chargename) {
        this.chargename = chargename;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Both lists start null and stay null until their setters run, so a caller should check before
     * iterating. The getters return the stored lists themselves, not copies.
     */
    private List<EnvironmentBean> environment;
    private List<ClientBean> client;

    public List<EnvironmentBean> getEnvironment() {
        return environment;
    }

    public void setEnvironment(List<EnvironmentBean> environment) {
        this.environment = environment;
    }

    public List<ClientBean> getClient() {
        return client;
    }

    public void setClient(List<ClientBean> client) {
        this.client = client;
    }

    /**
     * One site environment; EnvironmentListAdapter writes its five fields into the row's text
     * views in the order they are declared.
     */
    public static class EnvironmentBean {
        private String envname;         //环境名称
        private String ip;              //地址
        private String os;              //操作系统
        private String db;              //数据库
        private String note;            //说明

        public String getEnvname() {
            return envname;
        }

        public void setEnvname(String envname) {
            this.envname = envname;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public String getDb() {
            return db;
        }

        public void setDb(String db) {
            this.db = db;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }

    /**
     * One client contact; because phone is a String, leading zeros, spaces and dashes are kept as
     * received.
     */
    public static class ClientBean {
        private String clientname;      //客户联系人
        private String position;        //职务
        private String phone;           //电话

        public String getClientname() {
            return clientname;
        }

        public void setClientname(String clientname) {
            this.clientname = clientname;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
