/*
 * Models one company's cash journal totals as a result string, a total string and twenty-one
 * ItemBean fields, one per income or spending category. Each field has a plain getter and setter
 * pair with no logic. A category whose setter was never called reads back as null, so callers must
 * check the ItemBean before reading its value or pkvalue.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

/**
 * 资金日报一个公司的收支合计：total是合计，各项是{value金额, pkvalue明细编号}
 */
public class CashTotalBean {
    /**
     * result is stored as a plain string; this class does not interpret it, so deciding whether
     * the response succeeded is left to the caller.
     */
    private String result;
    /**
     * total is its own field and is never recomputed from the items; changing one item's value
     * leaves total unchanged.
     */
    private String total;
    /**
     * The category fields run from sale through otherImport, then purchase through otherExport,
     * then supplies through marketSpend. Declaration order has no effect on the accessors, and
     * adding a category means adding a field plus its getter and setter.
     */
    private ItemBean sale;
    private ItemBean bidBond;
    private ItemBean performanceBond;
    private ItemBean govSubsidies;
    private ItemBean taxRebates;
    private ItemBean borrow;
    private ItemBean settlement;
    private ItemBean otherImport;
    private ItemBean purchase;
    private ItemBean expenses;
    private ItemBean margin;
    private ItemBean employees;
    private ItemBean hire;
    private ItemBean bank;
    private ItemBean otherExport;
    private ItemBean supplies;
    private ItemBean service;
    private ItemBean saleSpend;
    private ItemBean developSpend;
    private ItemBean operatingSpend;
    private ItemBean marketSpend;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ItemBean getSale() {
        return sale;
    }

    public void setSale(ItemBean sale) {
        this.sale = sale;
    }

    public ItemBean getBidBond() {
        return bidBond;
    }

    public void setBidBond(ItemBean bidBond) {
        this.bidBond = bidBond;
    }

    public ItemBean getPerformanceBond() {
        return performanceBond;
    }

    public void setPerformanceBond(ItemBean performanceBond) {
        this.performanceBond = performanceBond;
    }

    public ItemBean getGovSubsidies() {
        return govSubsidies;
    }

    public void setGovSubsidies(ItemBean govSubsidies) {
        this.govSubsidies = govSubsidies;
    }

    public ItemBean getTaxRebates() {
        return taxRebates;
    }

    public void setTaxRebates(ItemBean taxRebates) {
        this.taxRebates = taxRebates;
    }

    public ItemBean getBorrow() {
        return borrow;
    }

    public void setBorrow(ItemBean borrow) {
        this.borrow = borrow;
    }

    public ItemBean getSettlement() {
        return settlement;
    }

    public void setSettlement(ItemBean settlement) {
        this.settlement = settlement;
    }

    public ItemBean getOtherImport() {
        return otherImport;
    }

    public void setOtherImport(ItemBean otherImport) {
        this.otherImport = otherImport;
    }

    public ItemBean getPurchase() {
        return purchase;
    }

    public void setPurchase(ItemBean purchase) {
        this.purchase = purchase;
    }

    public ItemBean getExpenses() {
        return expenses;
    }

    public void setExpenses(ItemBean expenses) {
        this.expenses = expenses;
    }

    public ItemBean getMargin() {
        return margin;
    }

    public void setMargin(ItemBean margin) {
        this.margin = margin;
    }

    public ItemBean getEmployees() {
        return employees;
    }

    public void setEmployees(ItemBean employees) {
        this.employees = employees;
    }

    public ItemBean getHire() {
        return hire;
    }

    public void setHire(ItemBean hire) {
        this.hire = hire;
    }

    public ItemBean getBank() {
        return bank;
    }

    public void setBank(ItemBean bank) {
        this.bank = bank;
    }

    public ItemBean getOtherExport() {
        return otherExport;
    }

    public void setOtherExport(ItemBean otherExport) {
        this.otherExport = otherExport;
    }

    public ItemBean getSupplies() {
        return supplies;
    }

    public void setSupplies(ItemBean supplies) {
        this.supplies = supplies;
    }

    public ItemBean getService() {
        return service;
    }

    public void setService(ItemBean service) {
        this.service = service;
    }

    public ItemBean getSaleSpend() {
        return saleSpend;
    }

    public void setSaleSpend(ItemBean saleSpend) {
        this.saleSpend = saleSpend;
    }

    public ItemBean getDevelopSpend() {
        return developSpend;
    }

    public void setDevelopSpend(ItemBean developSpend) {
        this.developSpend = developSpend;
    }

    public ItemBean getOperatingSpend() {
        return operatingSpend;
    }

    public void setOperatingSpend(ItemBean operatingSpend) {
        this.operatingSpend = operatingSpend;
    }

    public ItemBean getMarketSpend() {
        return marketSpend;
    }

    public void setMarketSpend(ItemBean marketSpend) {
        this.marketSpend = marketSpend;
    }

    /**
     * Shared by all twenty-one categories, so changing its fields changes every category at once.
     * Both strings are stored unchecked, and a null or empty pkvalue is kept exactly as given.
     */
    public static class ItemBean {
        private String value;
        private String pkvalue;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getPkvalue() {
            return pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }
    }
}
