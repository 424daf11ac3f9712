/*
 * A vertical LinearLayout that serves as its own container for fee-detail rows, each inflated from
 * fee_child_layout. Every row has a ViewHold in viewHolds, kept in the same order as the child
 * views. The fee type is picked through a SpinerPopWindow from a fixed table of name and code
 * pairs, and the code is kept in the name field's tag. getData checks each row and builds a JSON
 * array, and setData rebuilds rows from one. Deleting a row removes it locally if it was never
 * saved (feeNo "0"); otherwise the server deletes it first, and the remaining rows are renumbered.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 费用子item
 */
public class FeeChildFragment extends LinearLayout  implements ChildItemView, View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener {

    private Context context;
    /**
     * The layout is its own row container, and getView returns this same object.
     */
    private LinearLayout viewGroup = this;
    /**
     * Index i here must match child view i. deleteChildData removes the same index from both
     * lists.
     */
    private LinkedList<ViewHold> viewHolds = new LinkedList<>();
    private SpinerPopWindow spinerPopWindow;
    /**
     * name and value are parallel lists built from options, so a spinner position pos maps to
     * name.get(pos) and value.get(pos).
     */
    private List<String> name = new ArrayList<>(); // 下拉框显示文字
    private List<String> value = new ArrayList<>();
    /**
     * Each entry is a display name and a type code. The code is what goes out as feeTyp, and the
     * first entry is the default for new rows.
     */
    private String[][] options = {
            {"交通费", "10"},
            {"住宿费", "20"},
            {"办公费", "30"},
            {"招待费", "40"},
            {"会务费", "50"},
            {"通讯费", "60"},
            {"市内交通费", "70"},
            {"差旅补贴", "80"}};

    public FeeChildFragment(Context context) {
        super(context);
        initView(context);

    }


    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        spinerPopWindow = new SpinerPopWindow(context);
        spinerPopWindow.setItemListener(this);
        // name is still empty at this point; the loop below fills it.
        spinerPopWindow.refreshData(name, 0);

        for (int i = 0; i < options.length; i++) {
            name.add(options[i][0]);
            value.add(options[i][1]);
        }
    }

    /**
     * 增加费用子item
     */
    private void addNewItem() {
        ViewHold viewHold = createNewChildView();
        // The child count before the add becomes the index. With two rows present, the new row
        // gets index 2, the label "费用明细(3)" and a delete tag of 2.
        setChildData(viewHold, viewGroup.getChildCount());
        viewGroup.addView(viewHold.childView);
    }

    private ViewHold createNewChildView() {
        ViewHold viewHold = new ViewHold();
        viewHold.childView = LayoutInflater.from(context).inflate(R.layout.fee_child_layout, null);
        viewHold.label_count = (TextView) viewHold.childView.findViewById(R.id.label_count);
        viewHold.button_delete = (TextView) viewHold.childView.findViewById(R.id.button_delete);
        viewHold.text_fee_name = (TextView) viewHold.childView.findViewById(R.id.text_fee_name);
        viewHold.text_fee_count =  (TextView) viewHold.childView.findViewById(R.id.text_fee_count);
        viewHold.text_note =  (TextView) viewHold.childView.findViewById(R.id.text_note);

        viewHold.button_delete.setOnClickListener(this);
        viewHold.text_fee_name.setOnClickListener(this);
        // New rows default to the first option's name, with its code in the tag.
        viewHold.text_fee_name.setText(options[0][0]);
        viewHold.text_fee_name.setTag(options[0][1]);
        // The holder is stored here, and addNewItem attaches the view right after, which keeps
        // both lists in step.
        viewHolds.add(viewHold);//添加一个item的holder
        return viewHold;
    }

    /**
     * Replaces the defaults with loaded values. A feeNo other than "0" marks the row as saved on
     * the server.
     */
    private void displayData(ViewHold viewHold, String feeNo, String feeTyp, String feeTypNam, String feeNum, String remark) {
        viewHold.feeNo = feeNo;
        viewHold.text_fee_name.setText(feeTypNam);
        viewHold.text_fee_name.setTag(feeTyp);
        viewHold.text_fee_count.setText(feeNum);
        viewHold.text_note.setText(remark);
    }

    /**
     * 设置子item信息
     */
    private void setChildData(ViewHold viewHold, int pos) {
        viewHold.label_count.setText("费用明细(" + (pos + 1) + ")");
        // onClick reads the row index back from the delete button's tag, so it must be rewritten
        // whenever rows shift.
        viewHold.button_delete.setTag(pos);
    }

    /**
     * 删除费用子item
     */
    private void showAlertDialog(final int pos) {
        // pos is fixed when the dialog opens, and the confirm handler uses that value.
        new AlertDialog.Builder(context)
                .setMessage("确定删除费用明细(" + (pos + 1) + ")")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletFeeItem(pos);
                    }
                }).create().show();
    }

    /**
     * Removes the view and the holder at the same index, then renumbers the rows that follow.
     * Deleting index 1 of four rows turns the old rows 2 and 3 into rows 1 and 2, labelled (2) and
     * (3).
     */
    private void deleteChildData(int pos) {
        viewGroup.removeViewAt(pos);
        viewHolds.remove(pos);
        for (int i = pos; i < viewHolds.size(); i++) {
            setChildData(viewHolds.get(i), i);
        }
        viewGroup.invalidate();//重绘
    }

    @Override
    public void onNewItemAdd() {
        addNewItem();
    }

    @Override
    public View getView() {
        return viewGroup;
    }

    @Override
    public JSONArray getData() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // The first invalid row stops the loop: a toast names that row's label and null is
        // returned instead of a partial array.
        for (ViewHold viewHold : viewHolds) {
            String label = viewHold.label_count.getText().toString();
            String feeNo = viewHold.feeNo;
            String feeTyp = (String) viewHold.text_fee_name.getTag();
            String feeNum = viewHold.text_fee_count.getText().toString().trim();
            String remark = viewHold.text_note.getText().toString().trim();
            try {
                // The parse only checks the value. Empty or non-numeric text fails, while "12.5"
                // passes and the trimmed text itself is sent.
                Double.valueOf(feeNum);
            } catch (Exception e) {
                Toast.makeText(context, label + ",费用格式不正确", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(context, label + ",备注内容不能为空", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                JSONObject jsonObject = new JSONObject();
                // Rows never saved send feeNo "0".
                jsonObject.put("feeNo", feeNo);
                jsonObject.put("feeTyp", feeTyp);
                jsonObject.put("feeNum", feeNum);
                jsonObject.put("remark", remark);
                jsonArray.put(jsonObject);
            }

        }
        return jsonArray;
    }

    @Override
    public void setData(JSONArray jsonArray) {
        // A null array adds nothing. viewHolds.get(i) targets the i-th row overall, so loaded
        // values land on the new rows only when the container starts empty.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // optString turns missing keys into empty strings.
                String feeNo = jsonObject.optString("feeNo");
                String feeTyp = jsonObject.optString("feeTyp");
                String feeTypNam = jsonObject.optString("feeTypNam");
                String feeNum = jsonObject.optString("feeNum");
                String remark = jsonObject.optString("remark");

                addNewItem();
                displayData(viewHolds.get(i), feeNo, feeTyp, feeTypNam, feeNum, remark);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_delete:
                // The tag holds the row's current index, set by setChildData.
                showAlertDialog((Integer) v.getTag());
                break;
            case R.id.text_fee_name:
                //费用类型选择
                spinerPopWindow.showAsDropDown(v);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The view handed back is treated as the fee-name field and gets both the chosen name and
        // its type code.
        TextView textView = (TextView) view;
        textView.setText(name.get(pos));
        textView.setTag(value.get(pos));
    }

    class ViewHold {
        View childView;
        TextView label_count;
        TextView button_delete;
        TextView text_fee_name;
        TextView text_fee_count;
        TextView text_note;
        /**
         * "0" means the row has not been saved; setData replaces it with the stored number.
         */
        String feeNo = "0";
    }

    private void deletFeeItem(final int pos) {
        // The holder is captured before the asynchronous delete so the row can be found again
        // afterwards.
        final ViewHold viewHold = viewHolds.get(pos);
        String feeNo = viewHold.feeNo;
        if ("0".equals(feeNo)) {
            deleteChildData(pos);
        } else {
            ActionUntil.deletFeeItem(feeNo, new ParseCallBack<String>() {
                @Override
                public void done(String result, Exception e) {
                    // Only a result of "1" counts as success, and it also raises
                    // ReportAddActivity.isNeedFresh.
                    if ("1".equals(result)) {
                        ReportAddActivity.isNeedFresh = true;
                        // The index is looked up again because rows may have moved while the
                        // request was pending. If the row is already gone, the index is -1 and
                        // nothing is removed.
                        int index = viewHolds.indexOf(viewHold);
                        if (index >= 0) {
                            deleteChildData(index);
                        }
                    } else {
                        // On any other result, or an exception, the row stays in place.
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
