/*
 * Holds option lists for several form fields, one list per field.
 */
package net.telvonix.yygk.ui.rect.add;

import java.util.ArrayList;

public class FieldOptionBean {
    public ArrayList<FieldBean>[] fields;
}
