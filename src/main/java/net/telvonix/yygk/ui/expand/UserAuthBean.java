/*
 * Holds a user's authorization tree as public fields: a result, a manager flag and a list of
 * RowsBean nodes, each with child nodes and attached orgs. RowsBean adds helpers that read its
 * string flags as booleans, copy a node through Java serialization, and overwrite a node's values
 * from another node while it keeps its own children.
 */
package net.telvonix.yygk.ui.expand;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAuthBean {
    public String isManager;
    public String result;
    public List<RowsBean> rows;

    public static class SubOrgsBean implements Serializable{
        public String orgNo;//单位编码
        public String orgNam;//单位名称
        public String orgDsc;//单位描述
    }

    public static class RowsBean implements Serializable{
        public String nodeId;
        public String nodeNam;
        public String isMenu;//是否是菜单 0:否 1:是
        public String order;
        public String isTracked;//节点是否被跟踪N:未跟踪,否则:已跟踪
        public List<RowsBean> subNodes = new ArrayList<>();
        public List<SubOrgsBean> subOrgs = new ArrayList<>();
        //用于标记未处理单据数
        public String badgeCount;
        //用于标记显示的图片资源id
        public int imageId;

        //是否是菜单
        public boolean isMenu() {
            // Only the exact string "1" counts as a menu; null, empty or any other value gives
            // false.
            return !TextUtils.isEmpty(isMenu) && isMenu.equals("1");
        }

        //节点是否被跟踪
        public boolean isTracked() {
            // Null or empty counts as tracked; only the exact string "N" gives false, so "Y" and
            // "0" both return true.
            return TextUtils.isEmpty(isTracked) || !isTracked.equals("N");
        }

        //序列化后再读回,失败时返回自身
        public RowsBean deepClone(){
            RowsBean obj = null;
            try{
                //写入字节流
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                // Writing this node also writes subNodes and subOrgs, so the copy gets its own
                // child lists; this works because both bean classes and ArrayList are
                // Serializable.
                oos.writeObject(this);
                //从字节流读出副本
                ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
                obj = (RowsBean) ois.readObject();
            }catch(Exception e){
                Log.e("UserAuthBean", "RowsBean deepClone:" + e);
                obj = this;
            }
            return obj;
        }


        /**
         * Copies every field except subNodes, so this node keeps its own children; subOrgs is
         * assigned by reference, so both nodes then share one org list.
         */
        public void insteadWithoutSub(RowsBean fromRowBean) {
            nodeId = fromRowBean.nodeId;
            nodeNam = fromRowBean.nodeNam;
            isMenu = fromRowBean.isMenu;
            order = fromRowBean.order;
            isTracked = fromRowBean.isTracked;
            subOrgs = fromRowBean.subOrgs;
            imageId = fromRowBean.imageId;
            badgeCount = fromRowBean.badgeCount;
        }
    }
}
