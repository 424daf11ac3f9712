package net.telvonix.yygk.ui.stat_board.sign;

/**
 * Attendance summary row. The counts arrive as strings and are parsed on every read.
 */
public class BoardAttendInfo {
    private String typ;
    private String nam;
    private String num;
    private String total;

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    public int getNum() {
        int temp = 0;
        try {
            // A null, blank or non-numeric value throws here and the method returns 0.
            temp = Integer.valueOf(num);
        } catch (Exception ignored) {
        }
        return temp;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getTotal() {
        int temp = 0;
        try {
            // The same parsing rule applies as in getNum: unparsable input reads as 0.
            temp = Integer.valueOf(total);
        } catch (Exception ignored) {
        }
        return temp;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUnit() {
        return getNum() + "人次";
    }

    /**
     * Share of total as a whole percent, truncated. A nonzero count against a nonzero total is raised
     * to at least 1, so 1 of 300 shows 1, not 0; a zero total shows 0. For example, 3 of 200 is 1.5,
     * which shows 1.
     */
    public int getPercent() {
        int num = getNum();
        if (num > 0) {
            int total = getTotal();
            num = total == 0 ? 0 : Math.max(1, (int) (1.0D * num / total * 100));
        }
        return num;
    }

    @Override
    public String toString() {
        return "BoardAttendInfo{" +
                "typ='" + typ + '\'' +
                ", nam='" + nam + '\'' +
                ", num='" + num + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
