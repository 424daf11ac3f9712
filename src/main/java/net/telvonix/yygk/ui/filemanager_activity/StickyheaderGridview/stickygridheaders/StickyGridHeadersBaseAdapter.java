/*
 * Adapter contract for a grid grouped under headers. It gives the number of headers, the view for
 * each header and how many items sit under each one.
 */
package net.telvonix.yygk.ui.filemanager_activity.StickyheaderGridview.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    int getNumHeaders();

    View getHeaderView(int header, View convertView, ViewGroup parent);

    int getCountForHeader(int header);
}
