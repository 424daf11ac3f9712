/*
 * Lets the user edit one text value, shown as the group chat name, and returns it to the caller.
 * goActivityForResult starts the screen with the current name, which onCreate puts into the edit
 * box. The right header text puts a non-empty value into the result intent, and getResultValue
 * reads it back.
 */
package net.telvonix.yygk.ui.base_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class UpdateContentActivity extends BaseActivity {
	@InjectView(R.id.headerLayout)
	HeaderLayout title;
	@InjectView(R.id.modify_group_name)
	ClearEditText clearEditText;
	public static final String FIELD_NAME = "fieldName";
	public static final String VALUE = "value";
	
	/**
	 * The caller's onActivityResult gets requestCode back, with RESULT_OK and the VALUE extra when
	 * the user confirms; pressing back leaves the result unset.
	 */
	public static void goActivityForResult(Activity activity,String fieldName,int requestCode,String name){
		Intent intent = new Intent(activity, UpdateContentActivity.class);
		intent.putExtra(FIELD_NAME, fieldName);
		intent.putExtra("name", name);
		activity.startActivityForResult(intent, requestCode);
	}
	
	public static String getResultValue(Intent intent){
		return intent.getStringExtra(VALUE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_content_layout);
		// Must come after setContentView so the injected fields find their views, and before
		// initTitle and setText, which both use those fields.
		ButterKnife.inject(this);
		initTitle();
		setText();
	}
	private void initTitle(){
		title.showLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.showTitle("修改群聊名称");
		title.isShowRightText(true);
		title.setRightText("确定");
		title.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = clearEditText.getText().toString();
				// An empty name only shows a toast and keeps the screen open; a non-empty name is
				// returned with RESULT_OK and ends the activity.
				if (value==null || value.equals("")) {
					Toast.makeText(UpdateContentActivity.this, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent();
					intent.putExtra(VALUE, value);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	private void setText() {
		// String concatenation turns a missing name extra into the text "null" rather than
		// throwing.
		clearEditText.setText(""+getIntent().getStringExtra("name"));
	}

}
