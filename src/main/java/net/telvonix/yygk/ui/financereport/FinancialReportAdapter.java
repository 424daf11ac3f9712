/*
 * Renders one row per organisation with up to four report links: cash, asset, profit and other.
 * getView splits each report's type string at the pipe and uses the part before it as the category
 * key, keeping the file for keys 1, 2, 3 and 9. A link shows only when its file exists, and a row
 * with no recognised reports shows the empty view instead. Tapping a visible link passes its file
 * to FileOpenUtil.openFileDialog with the financialreport tag.
 */
package net.telvonix.yygk.ui.financereport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.util.Utils;

public class FinancialReportAdapter extends BaseListAdapter<FinancialReportBean.RowsBean> {
    /**
     * Keys that are matched against the part of a report's type before the pipe.
     */
    private static final String TYPE_CASH = "1";
    private static final String TYPE_ASSET = "2";
    private static final String TYPE_PROFIT = "3";
    private static final String TYPE_ELSE = "9";
    private int PRIMARYFOLDER = 0;
    public FinancialReportAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled through ViewHolder tags, so every view state below must be set on
        // each call and not only when the row is first inflated.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_financial_report, null);
            holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_financial_report);
            holder.tvOrgname = (TextView) convertView.findViewById(R.id.tv_item_orgname);
            holder.tvCash = (TextView) convertView.findViewById(R.id.tv_item_cash);
            holder.tvAsset = (TextView) convertView.findViewById(R.id.tv_item_asset);
            holder.tvProfit = (TextView) convertView.findViewById(R.id.tv_item_profit);
            holder.tvElse = (TextView) convertView.findViewById(R.id.tv_item_else);
            holder.tvEmptyView = (TextView) convertView.findViewById(R.id.tv_financial_report_emptyview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FinancialReportBean.RowsBean rowsBean = datas.get(position);
        holder.tvOrgname.setText(rowsBean.orgName);
        List<FinancialReportBean.ReportsBean> reports = rowsBean.reports;
        FileEntity cashFile = null;
        FileEntity assetFile = null;
        FileEntity profitFile = null;
        FileEntity elseFile = null;
        // When several reports share a key, the last one in the list wins.
        for( FinancialReportBean.ReportsBean reportsBean : reports){
            // For example, a type of 2|name splits into two parts and fills the asset slot. A
            // value without exactly two parts, such as 2| (split drops the trailing empty part),
            // raises a toast and is skipped. Unknown keys are ignored.
            String[] splits = reportsBean.type.split("\\|");
            if(splits.length != 2){
                Utils.toast("后台返回的报告类型错误\n正确格式：主键|名称");
            } else {
                String type = splits[0];
                if(type.equals(TYPE_CASH)){
                    cashFile = reportsBean.file;
                } else if(type.equals(TYPE_ASSET)){
                    assetFile = reportsBean.file;
                } else if(type.equals(TYPE_PROFIT)){
                    profitFile = reportsBean.file;
                } else if(type.equals(TYPE_ELSE)) {
                    elseFile = reportsBean.file;
                }
            }
        }
        // Visibility is reset on every bind so that a link from a previously bound row doesn't
        // linger.
        holder.tvCash.setVisibility(cashFile == null ? View.GONE : View.VISIBLE);
        holder.tvAsset.setVisibility(assetFile == null ? View.GONE : View.VISIBLE);
        holder.tvProfit.setVisibility(profitFile == null ? View.GONE : View.VISIBLE);
        holder.tvElse.setVisibility(elseFile == null ? View.GONE : View.VISIBLE);
        // When no recognised report exists, the link container is hidden and the empty-state text
        // is shown.
        if(cashFile == null && assetFile == null && profitFile == null && elseFile == null){
            holder.llContainer.setVisibility(View.GONE);
            holder.tvEmptyView.setVisibility(View.VISIBLE);
        } else {
            holder.llContainer.setVisibility(View.VISIBLE);
            holder.tvEmptyView.setVisibility(View.GONE);
            // Copies each file into a final local so the click listener captures this row's file.
            final FileEntity finalCashFile = cashFile;
            holder.tvCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileOpenUtil.openFileDialog(ctx, finalCashFile, "financialreport", -100);
                }
            });
            final FileEntity finalAssetFile = assetFile;
            holder.tvAsset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileOpenUtil.openFileDialog(ctx, finalAssetFile, "financialreport", -100);
                }
            });

            final FileEntity finalProfitFile = profitFile;
            holder.tvProfit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileOpenUtil.openFileDialog(ctx, finalProfitFile, "financialreport", -100);
                }
            });
            final FileEntity finalElseFile = elseFile;
            holder.tvElse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileOpenUtil.openFileDialog(ctx, finalElseFile, "financialreport", -100);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's child views and is stored as that row's tag.
     */
    class ViewHolder{
        TextView tvOrgname;
        TextView tvCash;
        TextView tvAsset;
        TextView tvProfit;
        TextView tvElse;
        TextView tvEmptyView;
        LinearLayout llContainer;
    }
}
