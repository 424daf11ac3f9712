/*
 * Binds attendance detail rows, one per person, into a RecyclerView, and falls back to a single
 * empty-state view when there is no data. setData replaces the list and redraws it. getItemCount
 * and getItemViewType test the same null-or-empty condition, so the row count and the view type
 * always agree.
 */
package net.telvonix.yygk.ui.signboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.Utils;

public class SignBoardDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public List<SignBoardDetailBean.RowsBean> beanList;

    public SignBoardDetailRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference rather than a copy; passing null or an empty list switches
     * the adapter to its empty-state row.
     */
    public void setData(List<SignBoardDetailBean.RowsBean> Beanlist){
        this.beanList = Beanlist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the person row. Any other type, which getItemViewType gives as 0, uses
        // the empty view from Utils.
        switch (viewType){
            case 1://正常显示
                holder = new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_sign_board_detail_item,parent,false));
                break;
            default:
                holder =  new EmptyHolder(Utils.getEmptyViewForListView(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only type-1 positions touch beanList, so the empty row never indexes a null or empty
        // list.
        if(1 == getItemViewType(position)){
            MyHolder myHolder = (MyHolder) holder;
            SignBoardDetailBean.RowsBean bean = beanList.get(position);
            myHolder.nameText.setText(bean.getName());
            myHolder.phoneText.setText(bean.getTel());
            myHolder.deptText.setText(bean.getDept());
            myHolder.signtimeText.setText(bean.getTime());
            myHolder.signaddressText.setText(bean.getAddDsc());
            // The photo URL is the base path from Utils with the row's src appended, and the same
            // drawable is shown while loading and on error.
            Glide.with(context).load(Utils.getUrlPath() + bean.getSrc())
                    .error(R.drawable.picture_loading)
                    .placeholder(R.drawable.picture_loading)
                    .into(myHolder.img);

        }
    }

    @Override
    public int getItemCount() {
        // Example: a null or empty list gives 1 (the empty row), and three rows give 3.
        return (beanList != null && beanList.size() != 0 )? beanList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (beanList != null && beanList.size() != 0 ) ? 1 : 0;
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }


    private class MyHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView phoneText;
        private TextView deptText;
        private TextView signtimeText;
        private TextView signaddressText;
        private ImageView img;


        MyHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.sign_board_item_name);
            phoneText = (TextView)itemView.findViewById(R.id.sign_board_item_phone);
            deptText = (TextView)itemView.findViewById(R.id.sign_board_item_deptname);
            signtimeText = (TextView)itemView.findViewById(R.id.sign_board_item_signtime);
            signaddressText = (TextView)itemView.findViewById(R.id.sign_board_item_signaddress);
            img = (ImageView)itemView.findViewById(R.id.sign_board_item_img);

        }
    }

}
