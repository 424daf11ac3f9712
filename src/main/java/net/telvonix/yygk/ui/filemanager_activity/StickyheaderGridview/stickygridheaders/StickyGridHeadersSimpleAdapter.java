/*
 * Adapter contract in which each item position maps to a header id, and header views are built
 * from an item position.
 */
package net.telvonix.yygk.ui.filemanager_activity.StickyheaderGridview.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	
	long getHeaderId(int position);
	
	View getHeaderView(int position, View convertView, ViewGroup parent);

}
