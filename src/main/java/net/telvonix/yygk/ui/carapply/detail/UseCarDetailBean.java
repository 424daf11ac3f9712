package net.telvonix.yygk.ui.carapply.detail;

import java.util.List;

/**
 * 用车申请详情（新增时也用它收集表单）
 */
public class UseCarDetailBean {
    /**
     * Kept as raw text; nothing in this class interprets it.
     */
    private String result;
    private String pgmId;
    private String tblNam;
    private String todolistNo;
    private String carapplyid;
    private String carapplyno;
    /**
     * A plain String; any codes it holds are not interpreted here.
     */
    private String status;
    private String orgno;
    private String orgname;
    private String creater;
    private String creatername;
    private String createdate;
    /**
     * Id and name are separate fields, and setting one leaves the other untouched, so a caller
     * changing the department must update both.
     */
    private String deptid;
    private String deptname;
    /**
     * Declared name first, then id, the reverse of deptid/deptname; each setter changes only its
     * own field.
     */
    private String feedept;
    private String feedeptid;
    private String project;
    private String projectno;
    /**
     * Name and id of the usage type are held separately and are not kept in step with each other.
     */
    private String carusetype;
    private String carusetypeid;
    /**
     * Same name/id split as carusetype; setSelfdrive does not change selfdriveid.
     */
    private String selfdrive;
    private String selfdriveid;
    /**
     * Start and end times are plain strings; neither a format nor start-before-end is enforced
     * here.
     */
    private String starttime;
    private String endtime;
    /**
     * Held as text, not a number, so any arithmetic needs the caller to parse it first.
     */
    private String usernumber;
    private String peers;
    private String bourn;
    private String reason;
    private String receptionid;
    private String receptionno;
    /**
     * Null until setCarlist is called; the list is stored by reference, not copied.
     */
    private List<CarlistBean> carlist;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPgmId() {
        return pgmId;
    }

    public void setPgmId(String pgmId) {
        this.pgmId = pgmId;
    }

    public String getTblNam() {
        return tblNam;
    }

    public void setTblNam(String tblNam) {
        this.tblNam = tblNam;
    }

    public String getTodolistNo() {
        return todolistNo;
    }

    public void setTodolistNo(String todolistNo) {
        this.todolistNo = todolistNo;
    }

    public String getCarapplyid() {
        return carapplyid;
    }

    public void setCarapplyid(String carapplyid) {
        this.carapplyid = carapplyid;
    }

    public String getCarapplyno() {
        return carapplyno;
    }

    public void setCarapplyno(String carapplyno) {
        this.carapplyno = carapplyno;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgno() {
        return orgno;
    }

    public void setOrgno(String orgno) {
        this.orgno = orgno;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getFeedept() {
        return feedept;
    }

    public void setFeedept(String feedept) {
        this.feedept = feedept;
    }

    public String getFeedeptid() {
        return feedeptid;
    }

    public void setFeedeptid(String feedeptid) {
        this.feedeptid = feedeptid;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectno() {
        return projectno;
    }

    public void setProjectno(String projectno) {
        this.projectno = projectno;
    }

    public String getCarusetype() {
        return carusetype;
    }

    public void setCarusetype(String carusetype) {
        this.carusetype = carusetype;
    }

    public String getCarusetypeid() {
        return carusetypeid;
    }

    public void setCarusetypeid(String carusetypeid) {
        this.carusetypeid = carusetypeid;
    }

    public String getSelfdrive() {
        return selfdrive;
    }

    public void setSelfdrive(String selfdrive) {
        this.selfdrive = selfdrive;
    }

    public String getSelfdriveid() {
        return selfdriveid;
    }

    public void setSelfdriveid(String selfdriveid) {
        this.selfdriveid = selfdriveid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }

    public String getPeers() {
        return peers;
    }

    public void setPeers(String peers) {
        this.peers = peers;
    }

    public String getBourn() {
        return bourn;
    }

    public void setBourn(String bourn) {
        this.bourn = bourn;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReceptionid() {
        return receptionid;
    }

    public void setReceptionid(String receptionid) {
        this.receptionid = receptionid;
    }

    public String getReceptionno() {
        return receptionno;
    }

    public void setReceptionno(String receptionno) {
        this.receptionno = receptionno;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this bean.
     */
    public List<CarlistBean> getCarlist() {
        return carlist;
    }

    /**
     * Replaces the whole list reference; null is accepted.
     */
    public void setCarlist(List<CarlistBean> carlist) {
        this.carlist = carlist;
    }

    /**
     * One car entry within the application: car fields (carno, carnumber, cartype), the driver
     * with name and phone, start and end mileage, an evaluation with its id, and a note.
     */
    public static class CarlistBean {
        private String carchildno;
        private String carno;
        private String carnumber;
        private String cartype;
        private String driver;
        private String drivername;
        private String phone;
        /**
         * Mileage is text, so a distance needs parsing; for example, "1200" and "1350" give 1350 -
         * 1200 = 150.
         */
        private String startmile;
        private String endmile;
        /**
         * Evaluation name and id are held separately, and neither setter touches the other field.
         */
        private String evaluate;
        private String evaluateid;
        private String note;

        public String getCarchildno() {
            return carchildno;
        }

        public void setCarchildno(String carchildno) {
            this.carchildno = carchildno;
        }

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
        }

        public String getCartype() {
            return cartype;
        }

        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        public String getDriver() {
            return driver;
        }

        public void setDriver(String driver) {
            this.driver = driver;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getStartmile() {
            return startmile;
        }

        public void setStartmile(String startmile) {
            this.startmile = startmile;
        }

        public String getEndmile() {
            return endmile;
        }

        public void setEndmile(String endmile) {
            this.endmile = endmile;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public String getEvaluateid() {
            return evaluateid;
        }

        public void setEvaluateid(String evaluateid) {
            this.evaluateid = evaluateid;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
