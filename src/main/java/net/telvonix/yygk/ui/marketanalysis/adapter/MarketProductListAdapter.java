/*
 * Supplies list rows describing market products, using one of two row layouts picked by the type
 * string given at construction. getView dispatches to one of two builders. Each builder inflates
 * its layout only when no recycled view is given, caches the TextViews in a ViewHolder stored as
 * the view's tag, and fills them from the RowsBean at that position in the inherited datas list.
 * Several values are inserted into formatted resource strings and then recoloured by fixed
 * character offsets, so those offsets and the string resources must stay in step.
 */
package net.telvonix.yygk.ui.marketanalysis.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.marketanalysis.MarketHomeActivity;
import net.telvonix.yygk.ui.marketanalysis.bean.MarketProductListResp;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class MarketProductListAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Set only in the constructor and compared with MarketHomeActivity.TYPE_BIDDING on every
     * getView. Because it never changes, each recycled view handed back carries a holder made by
     * the same builder and layout.
     */
    private String type_fragment;

    public MarketProductListAdapter(Context context, String type_fragment) {
        super(context);
        this.context = context;
        this.type_fragment = type_fragment;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Any value other than TYPE_BIDDING, not just one named alternative, falls through to the
        // distribution layout.
        if (!type_fragment.equals(MarketHomeActivity.TYPE_BIDDING)) {
            return getDistributionView(position, view);
        }
        return getBiddingView(position, view);
    }

    @NonNull
    private View getDistributionView(int position, View view) {
        ViewHolder holder;
        // Inflate the layout and look up the seven TextViews only for a new row; a recycled row
        // reuses the holder saved in its tag, so findViewById is not repeated on every bind.
        if (view == null) {
            holder=new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_market_product_list_distribution, null);
            holder.tvProject = view.findViewById(R.id.tv_project_market_product);
            holder.tvManager = view.findViewById(R.id.tv_manager_market_product);
            holder.tvState = view.findViewById(R.id.tv_state_market_product);
            holder.tvContract = view.findViewById(R.id.tv_contract_market_product);
            holder.tvContractReal = view.findViewById(R.id.tv_contract_market_product_real);
            holder.tvOutput = view.findViewById(R.id.tv_output_market_product);
            holder.tvOutputReal = view.findViewById(R.id.tv_output_market_product_real);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cast assumes datas holds only RowsBean items; any other element type throws
        // ClassCastException here.
        MarketProductListResp.RowsBean bean = (MarketProductListResp.RowsBean) datas.get(position);
        holder.tvProject.setText(bean.getProject());
        holder.tvManager.setText(context.getResources().getString(R.string.market_product_list_manager, bean.getManager()));
        String state = context.getResources().getString(R.string.market_product_list_state, bean.getState());
        SpannableStringBuilder ssbState = new SpannableStringBuilder(state);
        // The highlight starts at the fixed index 5, so the state resource must put its
        // placeholder right after a five-character prefix. For a state of "Open" (4 characters)
        // the span covers indices 5 to 9. If the resource prefix changes and this offset does not,
        // the wrong characters are coloured.
        ssbState.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme)), 5, bean.getState().length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvState.setText(ssbState);
        String contract = context.getResources().getString(R.string.market_product_list_contract, bean.getContract());
        SpannableStringBuilder ssbContract = new SpannableStringBuilder(contract);
        // Contract and real contract use offset 6, while state, output and real output use 5, to
        // match the prefix length each resource is expected to have.
        ssbContract.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_FCB34D)), 6, bean.getContract().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvContract.setText(ssbContract);
        String output = context.getResources().getString(R.string.market_product_list_output, bean.getOutput());
        SpannableStringBuilder ssbOutput = new SpannableStringBuilder(output);
        ssbOutput.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_FCB34D)), 5, bean.getOutput().length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvOutput.setText(ssbOutput);
        String contractReal = context.getResources().getString(R.string.market_product_list_contract_real, bean.getRealcontract());
        SpannableStringBuilder ssbContractReal = new SpannableStringBuilder(contractReal);
        ssbContractReal.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_FCB34D)), 6, bean.getRealcontract().length() + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvContractReal.setText(ssbContractReal);
        String outputReal = context.getResources().getString(R.string.market_product_list_output_real, bean.getRealoutput());
        SpannableStringBuilder ssbOutputReal = new SpannableStringBuilder(outputReal);
        ssbOutputReal.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_FCB34D)), 5, bean.getRealoutput().length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvOutputReal.setText(ssbOutputReal);
        return view;
    }

    @NonNull
    private View getBiddingView(int position, View view) {
        ViewHolder holder;
        if (view == null) {
            holder=new ViewHolder();
            // This bidding layout needs only three views, and tvContract is bound to the
            // contract-money id here. The holder's state, output and real fields stay null for
            // these rows.
            view = LayoutInflater.from(context).inflate(R.layout.item_market_product_list_bidding, null);
            holder.tvProject = view.findViewById(R.id.tv_project_market_product);
            holder.tvManager = view.findViewById(R.id.tv_manager_market_product);
            holder.tvContract = view.findViewById(R.id.tv_contract_money_market_product);
            view.setTag(holder);
        } else {
            holder=(ViewHolder) view.getTag(); }
        MarketProductListResp.RowsBean bean = (MarketProductListResp.RowsBean) datas.get(position);
        holder.tvProject.setText(bean.getProject());
        holder.tvManager.setText(context.getResources().getString(R.string.market_product_list_manager, bean.getManager()));
        String contract = context.getResources().getString(R.string.item_bidding_contract_money, bean.getContract());
        SpannableStringBuilder ssbContract = new SpannableStringBuilder(contract);
        // Offset 5 here matches the item_bidding_contract_money resource, not the distribution
        // contract string, which uses 6.
        ssbContract.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.bg_FCB34D)), 5, bean.getContract().length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvContract.setText(ssbContract);
        return view;
    }
    /**
     * One holder type serves both layouts; only the fields filled by the builder that created the
     * row are non-null.
     */
    class ViewHolder{
            TextView tvProject;
            TextView tvManager;
            TextView tvState;
            TextView tvContract;
            TextView tvContractReal;
            TextView tvOutput;
            TextView tvOutputReal;
        }
    }
