/*
 * Binds each car-detail bean in a shared list to an editable form row and keeps the list in step
 * with the user's edits and deletions. Text watchers copy typed mileage and note values straight
 * into the bean, so the caller's list always holds the current input. Car, driver and score
 * picking goes through abstract hooks that a subclass implements. Deleting a row asks for
 * confirmation, records the row's child number, removes it from the list and redraws. The caller
 * reads the recorded numbers as one comma-joined string from getDeletedMxs. The isCanEdit flag
 * decides whether rows are editable or read-only.
 */
package net.telvonix.yygk.ui.carapply.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.SimpleTextWatcher;

public abstract class UseCarDetailAdapter extends BaseAdapter
{

    /**
     * Used only to build the delete confirmation dialog; rows are inflated with the parent's
     * context instead.
     */
    private Context context;
    /**
     * Read on every getView call, so a change shows on the next redraw, for example after
     * notifyDataSetChanged.
     */
    public boolean isCanEdit;
    /**
     * The same list object the caller passed in, not a copy, so edits and removals made here are
     * seen by the caller.
     */
    public List<UseCarDetailBean.CarlistBean> carBeanList;
    /**
     * Child numbers are kept in deletion order; null or empty numbers are not added, and
     * duplicates are not filtered.
     */
    List<String> deletedMxs = new ArrayList<>(); //删除的明细记录

    public UseCarDetailAdapter(Context mContext, boolean isCanEdit, List<UseCarDetailBean.CarlistBean> carBeanList)
    {
        this.context = mContext;
        this.isCanEdit = isCanEdit;
        this.carBeanList = carBeanList;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so the list view shows no rows.
        return carBeanList == null ? 0 : carBeanList.size();
    }

    @Override
    public Object getItem( int position )
    {
        // A position outside the list makes List.get throw IndexOutOfBoundsException.
        return carBeanList == null ? null : carBeanList.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The row position doubles as the id, so ids shift down by one for every row after a
        // deleted one.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        final ViewHolder holder;
        if ( convertView == null )
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.activity_use_car_detail_item, parent, false );
            holder.formTitleTxt = (TextView) convertView.findViewById( R.id.title );
            holder.formDeleteTxt = (TextView) convertView.findViewById( R.id.delete );
            holder.carnumberTxt = (TextView) convertView.findViewById( R.id.activity_use_car_detail_item_carnumber );
            holder.cartypeTxt = (TextView) convertView.findViewById( R.id.activity_use_car_detail_item_cartype );
            holder.driverTxt = (TextView) convertView.findViewById( R.id.activity_use_car_detail_item_driver );
            holder.phoneTxt = (TextView) convertView.findViewById( R.id.activity_use_car_detail_item_phone );
            holder.startmileTxt = (EditText) convertView.findViewById( R.id.activity_use_car_detail_item_startmile );
            holder.endmileTxt = (EditText) convertView.findViewById( R.id.activity_use_car_detail_item_endmile );
            holder.evaluateTxt = (TextView) convertView.findViewById( R.id.activity_use_car_detail_item_evaluate );
            holder.noteTxt = (EditText) convertView.findViewById( R.id.activity_use_car_detail_item_note );
            convertView.setTag( holder );
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final UseCarDetailBean.CarlistBean bean = carBeanList.get( position );

        // The title is numbered from 1: position 0 shows (1).
        holder.formTitleTxt.setText( String.format( "车辆明细（%d）", position + 1 ) );

        final ViewHolder finalViewHolder = holder;
        holder.carnumberTxt.setText( bean.getCarnumber() );
        holder.carnumberTxt.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // The subclass chooses the car; it gets the row index and the view that shows the
                // current car number.
                selectCar( position, finalViewHolder.carnumberTxt );
            }
        } );

        holder.cartypeTxt.setText( bean.getCartype() );
        holder.driverTxt.setText( bean.getDrivername() );

        holder.driverTxt.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                selectDriver( position, finalViewHolder.driverTxt );
            }
        } );
        holder.phoneTxt.setText( bean.getPhone() );

        /*
        *开始里程数，注意本文框监听事件实现方法
        */
        holder.startmileTxt.removeTextChangedListener( holder.watcher_startmile );
        // Before this, the watcher left from the bean this recycled view showed last was detached.
        // Without that, this setText and any later typing would also overwrite that other row's
        // bean.
        holder.startmileTxt.setText( bean.getStartmile() );
        // The watcher is kept in the holder so the next bind can detach it. It captures this row's
        // bean, so each keystroke updates the bean at once and no separate save step is needed.
        holder.startmileTxt.addTextChangedListener( holder.watcher_startmile = new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                bean.setStartmile( s.toString() );
            }
        } );

        /*
        *结束里程数，注意本文框监听事件实现方法
        */
        holder.endmileTxt.removeTextChangedListener( holder.watcher_endmile );
        // Same detach, fill, reattach order as the start mileage, for the same reason.
        holder.endmileTxt.setText( bean.getEndmile() );
        holder.endmileTxt.addTextChangedListener( holder.watcher_endmile = new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                bean.setEndmile( s.toString() );
            }
        } );

        // The rating is chosen through selectScore, not typed, so it needs no watcher.
        holder.evaluateTxt.setText( bean.getEvaluate() );
        holder.evaluateTxt.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                selectScore( position, finalViewHolder.evaluateTxt );
            }
        } );

        /*
        *备注，注意本文框监听事件实现方法
        */
        holder.noteTxt.removeTextChangedListener( holder.watcher_note );
        // Same detach, fill, reattach order as the mileage fields, so a note typed in one row
        // cannot land in another row's bean.
        holder.noteTxt.setText( bean.getNote() );
        holder.noteTxt.addTextChangedListener( holder.watcher_note = new SimpleTextWatcher()
        {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                bean.setNote( s.toString() );
            }
        } );

        // Every input view follows isCanEdit; the car type and phone views are never toggled.
        holder.carnumberTxt.setEnabled( isCanEdit );
        holder.formDeleteTxt.setEnabled( isCanEdit );
        // In read-only mode the delete control is removed from the layout entirely, not just
        // disabled.
        holder.formDeleteTxt.setVisibility( isCanEdit ? View.VISIBLE : View.GONE );
        // A new listener is made on each bind, so it always holds the position this view now
        // shows.
        holder.formDeleteTxt.setOnClickListener( new ItemSelectListener( position ) );
        holder.driverTxt.setEnabled( isCanEdit );
        holder.startmileTxt.setEnabled( isCanEdit );
        holder.endmileTxt.setEnabled( isCanEdit );
        holder.evaluateTxt.setEnabled( isCanEdit );
        holder.noteTxt.setEnabled( isCanEdit );

        // In read-only mode the hints are cleared, so empty fields show blank instead of an input
        // prompt.
        if ( !isCanEdit )
        {
            holder.startmileTxt.setHint( "" );
            holder.endmileTxt.setHint( "" );
            holder.evaluateTxt.setHint( "" );
            holder.noteTxt.setHint( "" );
            holder.carnumberTxt.setHint( "" );
            holder.driverTxt.setHint( "" );
        }


        return convertView;
    }


    /**
     * Caches the row's views and the text watchers currently attached to them, so a recycled row
     * can be rebound without further findViewById calls.
     */
    class ViewHolder
    {
        private TextView formTitleTxt;
        private TextView formDeleteTxt; //删除申请明细
        private TextView carnumberTxt; //车牌号

        private TextView cartypeTxt; //车型
        private TextView driverTxt; //驾驶员

        private TextView phoneTxt; //电话
        private EditText startmileTxt; //开始里程数
        private EditText endmileTxt; //结束里程数
        private TextView evaluateTxt; //评价
        private EditText noteTxt; //备注

        /**
         * Each field holds the watcher now attached to its EditText; getView detaches it before
         * attaching a new one.
         */
        SimpleTextWatcher watcher_startmile;
        SimpleTextWatcher watcher_endmile;
        SimpleTextWatcher watcher_note;

    }


    /**
     * Click handler bound to one row position; it dispatches on the clicked view's id, and only
     * the delete id is handled.
     */
    class ItemSelectListener implements View.OnClickListener
    {

        int position;

        public ItemSelectListener( int position )
        {
            this.position = position;
        }

        @Override
        public void onClick( View v )
        {

            // The bean is looked up at click time, using the position captured when the row was
            // last bound.
            final UseCarDetailBean.CarlistBean bean = carBeanList.get( position );

            switch ( v.getId() )
            {

                case R.id.delete:
                    showDeleteDialog( position, bean );
                    break;

            }
        }

    }


    /**
     * Hooks for the subclass; each gets the row index and the view showing the current value.
     */
    protected abstract void selectCar( int position, TextView carnumberTxt );

    protected abstract void selectDriver( int position, TextView driverTxt );

    protected abstract void selectScore( int position, TextView evaluateTxt );

    /*删除明细确认对话框*/
    private void showDeleteDialog( final int pos, final UseCarDetailBean.CarlistBean bean )
    {

        // The cancel button has no listener, so it only closes the dialog; all the work is done by
        // the confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder( context )
                .setMessage( String.format( "是否删除车辆明细（%d）", pos + 1 ) )
                .setNegativeButton( "取消", null )
                .setPositiveButton( "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // The child number is recorded before the row is removed.
                        // notifyDataSetChanged then rebinds every row, so the numbering shifts:
                        // deleting row 2 of 3 makes the old row 3 show (2).
                        addDelMx( bean.getCarchildno() ); //增加删除记录
                        carBeanList.remove( pos );
                        notifyDataSetChanged();
                    }
                } );

        builder.create().show();
    }

    /**
     * Joins the recorded numbers with commas and drops the trailing comma: ["A1","B2"] becomes
     * "A1,B2", and an empty list gives "".
     */
    public String getDeletedMxs()
    {
        StringBuilder sb = new StringBuilder();
        for ( String mxno : deletedMxs )
        {
            sb.append( mxno ).append( "," );
        }
        if ( sb.length() > 0 )
        {
            sb = sb.deleteCharAt( sb.length() - 1 );
        }
        return sb.toString();
    }

    private void addDelMx( String mxno )
    {
        // TextUtils.isEmpty treats both null and "" as empty, so neither is ever recorded.
        if ( !TextUtils.isEmpty( mxno ) )
            this.deletedMxs.add( mxno );
    }

}
