/*
 * Walks the same fee-type tree one level per screen. Tapping a branch opens a new instance of this
 * activity one level deeper; tapping a leaf returns that leaf at once. The first instance loads
 * the tree into the static root, and each deeper instance finds its level there through index1 and
 * index2, the rows picked on the first and second levels. When a leaf is picked, each screen below
 * it receives RESULT_OK in onActivityResult, forwards the same data and finishes, so the whole
 * stack closes back to the first caller.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;

public class FeeTypeListActivity2 extends BaseActivity {
	/**
	 * Static, so the instances pushed for deeper levels reuse the tree fetched by the first one;
	 * it outlives the activity, so a later visit skips the request.
	 */
	public static FeeTypeBean root = new FeeTypeBean();
	private int index;
	private String no_xsjh;
	private String no_ysbb;
	/**
	 * Shown in the header and put in front of the picked leaf's name.
	 */
	private String title = null;
	/**
	 * -1 means no row is chosen; index1 is the row picked on the top list and index2 the row
	 * picked on the list under it.
	 */
	private int index1;
	private int index2;

	private HeaderLayout headerLayout;
	private ListView listView;

	private MyAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feetype_list);
		if (root == null) {
			root = new FeeTypeBean();
		}
		// the title must be read before the header shows it
		initIntent();
		initView();
	}

	private void initIntent() {
		index = getIntent().getIntExtra("index", 0);
		no_xsjh = getIntent().getStringExtra("no_xsjh");
		no_ysbb = getIntent().getStringExtra("no_ysbb");
		title = getIntent().getStringExtra("title");
		if (title == null) {
			title = "选择费用项目";
		}
		index1 = getIntent().getIntExtra("index1", -1);
		index2 = getIntent().getIntExtra("index2", -1);
	}

	@Override
	protected void onResume() {
		Log.d("abc", "index1==" + index1 + " index2==" + index2);
		super.onResume();
		// Re-reading the intent resets index1 and index2, which onClick changes, so after coming
		// back with Back this screen keeps its own depth for the next tap.
		initIntent();
		initData();
	}

	private void initView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(title);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void initData() {
		FeeTypeBean tmp = new FeeTypeBean();
		// With the tree loaded, the list is chosen by path; for example, index1=2 and index2=0
		// shows root.childs.get(2).childs.get(0).childs.
		if (root.childs != null) {
			tmp.childs = root.childs;
			if (index1 != -1) {
				tmp.childs = root.childs.get(index1).childs;
			}
			if (index2 != -1) {
				tmp.childs = tmp.childs.get(index2).childs;
			}
			adapter.setData(tmp.childs);
			adapter.notifyDataSetChanged();
		} else {
			showProgressDialog("正在加载数据...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("saleopportunitiesno", no_xsjh);
			params.addBodyParameter("budgetversionno", no_ysbb);

			new NetRequestUtil() {
				@Override
				public void rendView(String result) {
					if (result != null) {
						JsonParseUtil.parseToFeeTypList2(result, root);
						adapter.setData(root.childs);
						adapter.notifyDataSetChanged();
					}
					closeProgressDialog();
				}
			}.post("getFeeTypeList", params, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child closed with Back returns no RESULT_OK, so this screen stays open for another
		// choice.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private ArrayList<FeeTypeBean> list = null;

		public void setData(ArrayList<FeeTypeBean> list) {
			// A null list is ignored and the previous rows remain.
			if (list != null) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			ViewHolder viewHolder = null;
			if (view == null) {
				view = LayoutInflater.from(ctx).inflate(R.layout.fee_type_select_item, null);
				viewHolder = new ViewHolder();
				viewHolder.select_item_ck = (CheckBox) view.findViewById(R.id.select_item_ck);
				viewHolder.select_item_name = (TextView) view.findViewById(R.id.select_item_name);
				viewHolder.arrow_right = (ImageView) view.findViewById(R.id.arrow_right);
				view.setOnClickListener(this);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			setAdapterData(viewHolder, i);
			return view;
		}

		private void setAdapterData(ViewHolder viewHolder, int i) {
			viewHolder.position = i;
			FeeTypeBean feeTypeBean;
			feeTypeBean = list.get(i);

			viewHolder.select_item_name.setText(feeTypeBean.name);
			// Branches show an arrow instead of a checkbox; the whole row handles the tap, so the
			// checkbox only marks a leaf.
			if (feeTypeBean.childs != null) {
				viewHolder.select_item_ck.setVisibility(View.GONE);
				viewHolder.arrow_right.setVisibility(View.VISIBLE);
			} else {
				viewHolder.select_item_ck.setVisibility(View.VISIBLE);
				viewHolder.arrow_right.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			FeeTypeBean feeTypeBean;
			feeTypeBean = list.get(viewHolder.position);
			if (feeTypeBean.childs == null) {
				ArrayList<String> feeTypNames = new ArrayList<String>();
				ArrayList<String> feeTypNos = new ArrayList<String>();
				// Only this screen's title goes in front, not the full path; on the top screen
				// with no title extra, the default title, a slash and the leaf name are joined.
				feeTypNames.add(title + "/" + feeTypeBean.name);
				feeTypNos.add(feeTypeBean.value);
				Intent intent = new Intent();
				intent.putStringArrayListExtra("feeTypNames", feeTypNames);
				intent.putStringArrayListExtra("feeTypNos", feeTypNos);
				intent.putExtra("index", index);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(ctx, FeeTypeListActivity2.class);
				intent.putExtra("index", index);
				intent.putExtra("no_xsjh", no_xsjh);
				intent.putExtra("no_ysbb", no_ysbb);
				intent.putExtra("title", feeTypeBean.name);

				// The tapped position fills the first unset index. At the top (-1, -1), tapping
				// row 2 sends (2, -1); on that screen, tapping row 0 sends (2, 0); once both are
				// set, they are passed on unchanged.
				if (index1 == -1 && index2 == -1) {
					index1 = viewHolder.position;
				} else if (index1 != -1 && index2 == -1) {
					index2 = viewHolder.position;
				}
				Log.d("abc", " 您  index1==" + index1 + " index2==" + index2);
				intent.putExtra("index1", index1);
				intent.putExtra("index2", index2);
				// The request code is not checked in onActivityResult; any OK result is forwarded.
				startActivityForResult(intent, 0);
			}
		}


		class ViewHolder {
			public int position;
			CheckBox select_item_ck;
			TextView select_item_name;
			ImageView arrow_right;
		}
	}


}
