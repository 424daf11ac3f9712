package net.telvonix.yygk.workflow;

import java.io.Serializable;

public class OperationCmd implements Serializable{

    public String operIdx;  //操作编号  -1你提交/启动流程后你处理的下一个节点   -2你驳回上一节点和你驳回到第一节点

    public String operTyp;  //操作类型   0：显示，1：启用，2：禁用，3：隐藏

    public String operName; //操作名称

    public String isHascomm; //是否有签名意见，true有，false没有
}
