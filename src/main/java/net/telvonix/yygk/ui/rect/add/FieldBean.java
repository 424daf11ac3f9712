/*
 * Describes one drop-down option, holding nested options for sub-choices.
 */
package net.telvonix.yygk.ui.rect.add;

import java.util.List;

public class FieldBean {
    public String value;
    public String label;
    public String user;
    public List<FieldBean> subrows;
}
