/*
 * Fee-type tree node: parent and childs link both ways, and a null childs marks a leaf.
 */
package net.telvonix.yygk.ui.crm;

import java.io.Serializable;
import java.util.ArrayList;

public class FeeTypeBean implements Serializable {

    public FeeTypeBean parent; // 父节点
    public ArrayList<FeeTypeBean> childs; // 子节点
    public int level; // 用于显示层级
    public boolean isCheck; // 是否选中
    public boolean isExpand; // 是否展开
    public String name; // 名称
    public String value; // 编号
}
