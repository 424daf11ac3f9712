/*
 * Binds a list of FileEntity records to rows of a recycler list, showing for each file an icon
 * chosen from its extension, its name and its upload time. The base adapter gets holders from
 * generateViewHolder, each built on item_hr_report, and bindVH fills one holder for a given item.
 */
package net.telvonix.yygk.ui.humanresource;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerAdapter;
import net.telvonix.yygk.ui.view.recycler.BaseRecyclerVH;
import net.telvonix.yygk.util.FileExtUtil;

public class HrReportListAdapter extends BaseRecyclerAdapter<FileEntity, HrReportListAdapter.ViewHolder>{

    public HrReportListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_hr_report);
    }

    public class ViewHolder extends BaseRecyclerVH<FileEntity> {

        public ImageView ivFileType;
        public TextView tvFileName;
        public TextView tvDate;

        public ViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            // The three child views are looked up once, when the holder is built, so rebinding a
            // recycled row does not search the view tree again.
            ivFileType = (ImageView) itemView.findViewById(R.id.iv_item_hr_report_file_type);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_item_hr_report_file_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_item_hr_report_date);
        }

        @Override
        public void bindVH(Context ctx, FileEntity data, int position) {
            // The icon resource id comes from FileExtUtil.getExtIcon on the raw fileext, and the
            // drawable is loaded through the context's resources on each bind.
            ivFileType.setImageDrawable(ctx.getResources().getDrawable(FileExtUtil.getExtIcon(data.fileext)));
            tvFileName.setText(data.filename);
            // uploadtime is shown exactly as the server sent it, with no date formatting here.
            tvDate.setText(data.uploadtime);
        }
    }
}
