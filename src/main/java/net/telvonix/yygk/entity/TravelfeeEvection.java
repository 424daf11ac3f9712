/*
 * One trip application row with a check flag that starts false.
 */
package net.telvonix.yygk.entity;

public class TravelfeeEvection {
	public String evectionno;//出差申请单号
	public String evectionreason; //出差事由
	public String evectionplace;  //出差地点
	public String evectionid;      //出差申请id(有值则会设置时间)
	public String evectiontime;    //出差申请时间

	public boolean check = false;

}
