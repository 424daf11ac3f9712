/*
 * One salary period with its totals, detail pairs and open flag.
 */
package net.telvonix.yygk.ui.cash;

import java.util.List;

/**
 * 薪资明细
 */
public class SalaryDetailBean  {


    public String date;
    public String yfhj;
    public String sfhj;
    public List<SalaryDetailPair> array;
    public boolean expand;//是否展开

    /**
     * Equality and hash use only date, so two beans for the same date are equal even if their
     * amounts or expand flags differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SalaryDetailBean item = (SalaryDetailBean) o;
        return date != null ? date.equals(item.date) : item.date == null;
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }
}
