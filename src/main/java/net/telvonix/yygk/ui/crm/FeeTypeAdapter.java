/*
 * Shows a fee-type tree as an indented flat list and records which nodes are checked. handleData
 * walks the tree depth-first from root and copies every node reachable through expanded ancestors
 * into display_list, which getView binds by position. Tapping a row's text flips that node's
 * isExpand and rebuilds the list. Checkbox changes are written straight into the shared
 * FeeTypeBean nodes, and saveCheckData later reads the checked leaves back out of the tree.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;

public class FeeTypeAdapter extends BaseAdapter implements
        android.view.View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Context context;
    private ArrayList<FeeTypeBean> display_list;
    private boolean single; // 是否单选，即是点选，否则可以复选
    /**
     * The caller's tree, held by reference, so isCheck and isExpand are changed on the caller's
     * own nodes.
     */
    private FeeTypeBean root = null;

    public FeeTypeAdapter(Context context, FeeTypeBean root, boolean single) {
        this.context = context;
        this.root = new FeeTypeBean();
        this.root = root;
        this.single = single;
        this.display_list = new ArrayList<FeeTypeBean>();
        // display_list is rebuilt only here and in onClick, so it lists root's children as they
        // are at this moment; later changes to the tree appear once onClick rebuilds it.
        handleData(root);
    }

    @Override
    public int getCount() {
        return display_list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fee_type_item, null);

            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            viewHolder.textView = (TextView) view.findViewById(R.id.textView);
            viewHolder.textView.setOnClickListener(this);
            // Both views carry the holder, so the click and check callbacks can recover the row
            // position from the view alone.
            viewHolder.checkBox.setTag(viewHolder);
            viewHolder.textView.setTag(viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setData(viewHolder, i);
        return view;
    }

    private void setData(ViewHolder viewHolder, int position) {
        // Refreshed on every bind because a recycled view can move to a different row.
        viewHolder.position = position;
        FeeTypeBean bean = display_list.get(position);
        viewHolder.textView.setText(bean.name);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                viewHolder.checkBox.getLayoutParams();
        // The indent grows by 40 per level, offset by 2; for example level -1 gives 40, level 0
        // gives 80 and level 1 gives 120.
        params.setMargins((bean.level + 2) * 40, 0, 0, 0);
        if (bean.childs == null) { // 叶子节点显示复选框
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // In single mode only leaves can be picked; INVISIBLE still takes up layout space, so
            // rows stay aligned.
            if (single) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            }
        }
        // Without detaching the listener, setChecked on a recycled view would fire
        // onCheckedChanged and overwrite another node's flag.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(bean.isCheck);
        viewHolder.checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        FeeTypeBean bean = display_list.get(viewHolder.position);
        // A collapsed node keeps its children's own isExpand flags, so they reopen as they were
        // left.
        bean.isExpand = !bean.isExpand;
        display_list.clear();
        handleData(root);
        notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        ViewHolder viewHolder = (ViewHolder) compoundButton.getTag();
        FeeTypeBean bean = display_list.get(viewHolder.position);
        // Every node under root is cleared first; for example, checking leaf B while A is checked
        // leaves only B checked, and unchecking B leaves nothing checked.
        if (single) {
            setChildCheck(root, false);
            bean.isCheck = b;
        } else {
            // The new state cascades to the whole subtree, then each ancestor is recomputed.
            setChildCheck(bean, b);
            setParentCheck(bean);
        }
        notifyDataSetChanged();
    }

    private void handleData(FeeTypeBean bean) {
        if (bean != null) {
            // Pre-order traversal lists a node before its children, which produces the tree order
            // on screen.
            display_list.add(bean);
            if (bean.isExpand && bean.childs != null) {
                for (FeeTypeBean childs : bean.childs) {
                    handleData(childs);
                }
            }
        }
    }

    private void setChildCheck(FeeTypeBean bean, boolean b) {
        if (bean != null) {
            bean.isCheck = b;
            if (bean.childs != null) {
                for (FeeTypeBean childs : bean.childs) {
                    setChildCheck(childs, b);
                }
            }
        }
    }

    /**
     * An ancestor is marked checked only when every child is checked, and the walk continues up to
     * root. For example, unchecking one of three siblings clears their parent and every ancestor
     * above it. parent.childs must be non-null whenever parent is set.
     */
    private void setParentCheck(FeeTypeBean bean) {
        if (bean.parent != null) {
            bean.parent.isCheck = true;
            for (FeeTypeBean brothers : bean.parent.childs) {
                if (!brothers.isCheck) {
                    bean.parent.isCheck = false;
                }
            }
            setParentCheck(bean.parent);
        }
    }

    public void saveCheckData(ArrayList<String> feeTypNames,
                              ArrayList<String> feeTypNos) {
        // If either list is null, nothing is written and both lists keep their contents.
        if (feeTypNames != null && feeTypNos != null) {
            feeTypNames.clear();
            feeTypNos.clear();
            collectData(root, feeTypNames, feeTypNos);
        }
    }

    /**
     * Only leaves (null childs) are reported, so an empty childs list adds nothing; names and
     * numbers stay paired by index, in pre-order.
     */
    private void collectData(FeeTypeBean bean, ArrayList<String> feeTypNames,
                             ArrayList<String> feeTypNos) {
        if (bean != null) {
            if (bean.childs == null) {
                if (bean.isCheck) {
                    feeTypNames.add(bean.name);
                    feeTypNos.add(bean.value);
                }
            } else {
                for (FeeTypeBean childs : bean.childs) {
                    collectData(childs, feeTypNames, feeTypNos);
                }
            }
        }
    }

    class ViewHolder {
        public int position;
        CheckBox checkBox;
        TextView textView;
    }
}
