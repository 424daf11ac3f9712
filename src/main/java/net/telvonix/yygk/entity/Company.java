/*
 * Holds one company or department node of an organisation list in private fields behind getters
 * and setters. The check flag records whether the row is ticked in a selection list and starts
 * false.
 */
package net.telvonix.yygk.entity;

/**
 * 公司/部门
 */
public class Company {
    private String id;
    private String companyName;
    /**
     * Held as text rather than a boolean, so callers compare it as a string.
     */
    private String leafage;//"0":有下级
    private boolean check;//选择列表中是否勾选

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLeafage() {
        return leafage;
    }

    public void setLeafage(String leafage) {
        this.leafage = leafage;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
