/*
 * Lets the user pick one project from a list handed over in the intent and returns its position.
 * The starting selection comes from the SelectedId extra, and tapping a row moves the check mark.
 * Only the header's confirm text sends the chosen index back with RESULT_OK and closes the screen,
 * so leaving by the back button returns no selection.
 */
package net.telvonix.yygk.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.ProEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 选择项目
 */
public class ProSelectActivity extends BaseActivity {

	private ListView proListView;
	private ProAdapter mAdapter;
	/**
	 * Position in proEntities of the checked row, which is what goes back to the caller as
	 * SelectedId.
	 */
	private int selectedId = 0;
	
	private List<ProEntity>	proEntities = new ArrayList<ProEntity>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_select_activity);
		selectedId = getIntent().getIntExtra("SelectedId", 0);
		// Replaces the empty list set at declaration with the caller's list. If the extra is
		// missing this is null, and the adapter then reports zero rows.
		proEntities = (List<ProEntity>) getIntent().getSerializableExtra("ProList");
		initTitle();
		initView();
	}

	private void initTitle() {
		HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.isShowRightText(true);
		headerLayout.setRightText(getString(R.string.common_sure));
		headerLayout.setRightTextListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("SelectedId", selectedId);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		headerLayout.showTitle("请选择项目");
	}

	private void initView() {
		proListView = (ListView)findViewById(R.id.pro_list);
		mAdapter = new ProAdapter();
		proListView.setAdapter(mAdapter);
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("click item is "+position);
				// Only the mark moves here, and nothing is returned until the confirm text is
				// tapped.
				selectedId = position;
				// Redraws the visible rows so the old row hides its mark and the new row shows it.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	class ProAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The null guard keeps the list empty instead of failing when no list was passed in.
			return proEntities == null ? 0 : proEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return proEntities == null ? null : proEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.pro_item, null);
				viewHolder.proName = (TextView)convertView.findViewById(R.id.pro_name);
				viewHolder.selImg = (ImageView)convertView.findViewById(R.id.confirm_tag);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			ProEntity entity = proEntities.get(position);
			viewHolder.proName.setText(entity.proName);
			// Visibility is set on every bind because recycled rows keep the state left from their
			// previous position.
			viewHolder.selImg.setVisibility(position == selectedId ? View.VISIBLE : View.GONE);
			return convertView;
		}
		
		class ViewHolder{
			public TextView proName;
			public ImageView selImg;
		}
		
	}
	
	
}
