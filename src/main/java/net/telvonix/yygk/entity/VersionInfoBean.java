/*
 * Describes one available app version; equals treats two beans as the same when their versioncode
 * strings match and ignores the other fields.
 */
package net.telvonix.yygk.entity;

public class VersionInfoBean {
    public String versionNo;
    public String versioncode;
    public String description;
    public String url;
    public String time;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        VersionInfoBean bean = (VersionInfoBean) o;
        return versioncode.equals(bean.versioncode);
    }

}
