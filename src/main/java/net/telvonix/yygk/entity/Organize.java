/*
 * Bundles one level of an organisation tree: the companies or departments under it and the people
 * directly in it. Both lists are held by reference and exposed through plain getters and setters.
 */
package net.telvonix.yygk.entity;

import java.util.List;

/**
 * 组织架构的一级：下级部门和本级人员
 */
public class Organize {
    private List<Company> companyList;
    private List<SortUser> sortUserList;

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public List<SortUser> getSortUserList() {
        return sortUserList;
    }

    public void setSortUserList(List<SortUser> sortUserList) {
        this.sortUserList = sortUserList;
    }
}
