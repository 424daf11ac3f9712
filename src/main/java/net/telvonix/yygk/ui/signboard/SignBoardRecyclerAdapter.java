/*
 * Binds one board row per organization with its normal, late, absence, leave, business-trip and
 * field-work counts, or a single empty-state view when there is no data. Every category cell
 * except the normal count is clickable. The holder turns a tap into an OnItemClickListener call
 * that carries the row, a short category code and its display label. setData swaps the list and
 * redraws it, and the hosting activity sets the listener separately.
 */
package net.telvonix.yygk.ui.signboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.Utils;

public class SignBoardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public List<SignBoardListBean.RowsBean> beanList;
    /**
     * Null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    private OnItemClickListener listener;

    public SignBoardRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list reference itself; null or empty shows the empty-state row.
     */
    public void setData(List<SignBoardListBean.RowsBean> Beanlist){
        this.beanList = Beanlist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the organization row, and any other type gets the empty view from Utils.
        switch (viewType){
            case 1://正常显示
                holder = new MyHolder(LayoutInflater.from(context).inflate(R.layout.activity_sign_board_item,parent,false));
                break;
            default:
                holder =  new EmptyHolder(Utils.getEmptyViewForListView(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The empty row has no bean, so binding is skipped for it.
        if(1 == getItemViewType(position)){
            MyHolder myHolder = (MyHolder) holder;
            SignBoardListBean.RowsBean bean = beanList.get(position);
            myHolder.orgnameText.setText(bean.getOrgname());
            myHolder.onLineText.setText(bean.getNormal());
            myHolder.lateText.setText(bean.getLate());
            myHolder.absenceText.setText(bean.getAbsence());//缺勤
            myHolder.leaveText.setText(bean.getLeave());
            myHolder.businessText.setText(bean.getBusstravel());//出差
            myHolder.outText.setText(bean.getOutside());//外勤
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list gives 1 empty row of type 0, and four organizations give 4 rows of
        // type 1.
        return (beanList != null && beanList.size() != 0 )? beanList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (beanList != null && beanList.size() != 0 ) ? 1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }
    }


    private class MyHolder extends RecyclerView.ViewHolder {

        private TextView orgnameText;
        /**
         * Tap targets for the five clickable categories; the normal count has a text view but no
         * layout or listener.
         */
        private RelativeLayout LateLyt;//迟到
        private RelativeLayout absenceLyt;//缺勤
        private RelativeLayout leaveLyt;//请假
        private RelativeLayout businessLyt;//出差
        private RelativeLayout outLyt;//外勤

        private TextView onLineText;
        private TextView lateText;
        private TextView absenceText;
        private TextView leaveText;
        private TextView businessText;
        private TextView outText;


        MyHolder(View itemView) {
            super(itemView);
            orgnameText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_orgText);
            LateLyt = (RelativeLayout)itemView.findViewById(R.id.activity_sign_board_item_LateLyt);
            absenceLyt = (RelativeLayout)itemView.findViewById(R.id.activity_sign_board_item_absenceLyt);
            leaveLyt = (RelativeLayout)itemView.findViewById(R.id.activity_sign_board_item_LeaveLyt);
            businessLyt = (RelativeLayout)itemView.findViewById(R.id.activity_sign_board_item_BusinessLyt);
            outLyt = (RelativeLayout)itemView.findViewById(R.id.activity_sign_board_item_OutLyt);
            onLineText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_normalText);
            lateText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_LateText);
            absenceText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_absenceText);
            leaveText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_leaveText);
            businessText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_businessText);
            outText = (TextView)itemView.findViewById(R.id.activity_sign_board_item_outText);


            // Each listener reads the holder's position when tapped rather than when bound.
            LateLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list index is the adapter position minus one; for example, adapter
                    // position 3 selects beanList element 2.
                    int index = MyHolder.this.getAdapterPosition()-1;
                    if (listener != null) {
                        // "L" with the label 迟到 becomes the type and typename of the detail
                        // screen. It is sent as the service's type parameter and shown in that
                        // screen's title.
                        listener.onItem(beanList.get(index),"L","迟到");
                    }
                }
            });

            absenceLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = MyHolder.this.getAdapterPosition()-1;
                    if (listener != null) {
                        // Each code is paired with a label: "SP" with 缺勤 here, and "V", "OW" and
                        // "AW" below with 请假, 出差 and 外勤.
                        listener.onItem(beanList.get(index),"SP","缺勤");
                    }
                }
            });

            leaveLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = MyHolder.this.getAdapterPosition()-1;
                    if (listener != null) {
                        listener.onItem(beanList.get(index),"V","请假");
                    }
                }
            });

            businessLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = MyHolder.this.getAdapterPosition()-1;
                    if (listener != null) {
                        listener.onItem(beanList.get(index),"OW","出差");
                    }
                }
            });

            outLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = MyHolder.this.getAdapterPosition()-1;
                    if (listener != null) {
                        listener.onItem(beanList.get(index),"AW","外勤");
                    }
                }
            });
        }
    }


    /**
     * Implemented by the board activity. type is the category code sent to the detail service, and
     * typename is the label shown in the detail title.
     */
    public interface OnItemClickListener {
        void onItem(SignBoardListBean.RowsBean scheduleBean, String type, String typename);
    }

}
