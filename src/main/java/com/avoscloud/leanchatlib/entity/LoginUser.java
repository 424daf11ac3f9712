package com.avoscloud.leanchatlib.entity;

/**
 * 登录用户，登录时由 LoginIdentify 解析，保存在 LoginUser 配置中
 */
public class LoginUser {
    private String result;//登录结果 success/error
    private String orgNo;//公司编号
    private String orgName;//公司名称
    private String userId;//用户编号
    private String positionNo;//岗位编号
    private String userName;//用户姓名
    private String deptNo;//部门编号
    private String deptName;//部门名称
    private String position;//岗位
    private String orgVerNo;//组织版本号
    private String acceptArticle;//是否已同意协议
    private String mgrFlg;//管理者标志，"1"为管理者
    public String errCode;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(String positionNo) {
        this.positionNo = positionNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOrgVerNo() {
        return orgVerNo;
    }

    public void setOrgVerNo(String orgVerNo) {
        this.orgVerNo = orgVerNo;
    }

    public String getAcceptArticle() {
        return acceptArticle;
    }

    public void setAcceptArticle(String acceptArticle) {
        this.acceptArticle = acceptArticle;
    }

    public String getMgrFlg() {
        return mgrFlg;
    }

    public void setMgrFlg(String mgrFlg) {
        this.mgrFlg = mgrFlg;
    }
}
