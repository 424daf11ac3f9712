/*
 * Response envelope for one page of rectification list rows.
 */
package net.telvonix.yygk.ui.rect.list;

import java.util.List;

public class RectListResp {
	public String result;
	public String errormsg;
	public String total;
	public List<RectListBean> rows;
}
