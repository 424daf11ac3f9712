/*
 * Holds one customer row of a department's attendance stats as three strings, and formats the
 * count for display.
 */
package net.telvonix.yygk.ui.stat_board.sign;

public class DeptAttendInfo {
    private String cstno,cstname,cstcount;

    public String getCstno() {
        return cstno;
    }

    public void setCstno(String cstno) {
        this.cstno = cstno;
    }

    public String getCstname() {
        return cstname;
    }

    public void setCstname(String cstname) {
        this.cstname = cstname;
    }

    /**
     * A null or blank count is stored back into the field as "0", so a count of " " displays as "0
     * 次" and toString later shows '0'.
     */
    public String getCstcount() {
        if (cstcount==null||"".equals(cstcount.trim()))
            cstcount="0";
        return cstcount+" 次";
    }

    public void setCstcount(String cstcount) {
        this.cstcount = cstcount;
    }

    @Override
    public String toString() {
        return "DeptAttendInfo{" +
                "cstno='" + cstno + '\'' +
                ", cstname='" + cstname + '\'' +
                ", cstcount='" + cstcount + '\'' +
                '}';
    }
}
