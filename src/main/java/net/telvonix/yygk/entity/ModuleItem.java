/*
 * Describes one menu module, which can nest child ModuleItem objects in subModules to form a tree;
 * isTracked() turns the string flag into a boolean that is true when the flag is unset.
 */
package net.telvonix.yygk.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 模块信息
 */
public class ModuleItem {
    public String modId = "";
    public String nodeNam;
    public String nodeId;
    public int imageId;
    public String url;
    public String isTracked;
    public boolean isMenu = false;
    public int badgeCount = 0;
    public long rtNum = 1;
    public List<ModuleItem> subModules;

    /**
     * True when isTracked is null, empty or exactly "Y"; "N" or a lowercase "y" gives false.
     */
    public boolean isTracked() {
        return TextUtils.isEmpty(isTracked) || isTracked.equals("Y");
    }

    public ModuleItem() {
    }

    public ModuleItem(String nodeId, String nodeNam, int imageId, String url) {
        this.nodeNam = nodeNam;
        this.url = url;
        this.imageId = imageId;
        this.nodeId = nodeId;
    }

    public String getNodeNam() {
        return nodeNam;
    }

    public void setNodeNam(String nodeNam) {
        this.nodeNam = nodeNam;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String objectNo) {
        this.nodeId = objectNo;
    }

}
