package net.telvonix.yygk.entity;

/**
 * 公司/部门
 */
public class Company {
    private String id;
    private String companyName;
    private String leafage;//"0":有下级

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
}
