/*
 * Runs a screen for composing and posting a work update made of text (with emoji and speech
 * input), up to nine images, one voice recording, an optional location, a linked customer and a
 * visibility range. onCreate reads the launch intent to choose a starting mode, wires the views
 * and opens the matching input panel. Picker screens return through onActivityResult, which stores
 * their choices in view tags, lastBdLocation and selectUsers. Sending first posts the text fields;
 * on success the returned id keys a second multipart upload of the files collected in paths, with
 * a retry dialog if that upload fails.
 */
package net.telvonix.yygk.ui.workshow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.utils.PathUtils;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.router.Route;
import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.LocationChooseActivity_new;
import net.telvonix.yygk.ui.saleopp.CustomerSelectActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpeechText;
import net.telvonix.yygk.ui.view.emoji.EmotionLayout;
import net.telvonix.yygk.ui.voicecontrol.SimpleListener;
import net.telvonix.yygk.util.EditViewOnTouchListener;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PhotoUtil;
import net.telvonix.yygk.util.SoftInputUtils;

import org.json.JSONObject;

/**
 * 业务动态添加
 */
@Route("/AddWorkShowActivity")
public class AddWorkShowActivity extends BaseActivity implements
		View.OnClickListener
{

	/**
	 * Its right-hand send text is switched off while the post request is in flight and switched
	 * back on when that request fails or is rejected.
	 */
	HeaderLayout headerLayout;
	private SpeechText workshowaddcontent;
	private ImageLayout workshowaddimag;
	private LinearLayout workshowaddvoice;
	private VoicePlayButton workshowaddvoicebtn;
	private TextView workshowadddurationtime;
	private TextView workshowaddlocationtxt;

	private TextView workshowaddcrmno;
	private TextView workshowaddvisible;
	private ImageView workshowaddemoji;
	private RelativeLayout workshowaddemojilnr;
	private ImageView workshowaddimage;
	private RelativeLayout workshowaddimagelnr;
	private ImageView workshowaddlocation;
	private RelativeLayout workshowaddlocationlnr;
	private ImageView workshowaddrecord;
	private RelativeLayout workshowaddrecordlnr;
	private RelativeLayout input_bar_layout_record;
	private LinearLayout input_bar_layout_emotion;
	private EmotionLayout mEmotionLayout;
	private VoiceRecordButton mRecrodLayout;

	/**
	 * Users picked on the visibility screen; handed back to that screen to preselect them, and
	 * joined into visibleuserid when sending.
	 */
	ArrayList<SortUser> selectUsers = new ArrayList<SortUser>();

	/**
	 * Stays null until a location result arrives; while null, addWorkshow sends empty location and
	 * latlong values.
	 */
	private BDLocation lastBdLocation;
	/**
	 * Only replaced when the launch intent carries a "photos" extra; otherwise it stays empty.
	 */
	private ArrayList<String> photos = new ArrayList<>();

	int type = 2; // 1:语音 2：文本 0：多图
	/**
	 * Files to upload, voice first and then images; a file's index here becomes its upload field
	 * number.
	 */
	private ArrayList<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workshow_add);

		// getIntentData must run before setDefaultView because type decides which panel opens, and
		// initView must run before setListener because the listeners attach to views it looks up.
		getIntentData();
		initHeaderView();
		initView();
		setListener();

		setDefaultView();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void getIntentData()
	{
		Intent intent = getIntent();
		// A "photos" extra forces image mode whatever "type" extra is also present.
		if (intent.hasExtra("photos"))
		{
			type = 0;
			photos = intent.getStringArrayListExtra("photos");
		}
		else
		{
			// Without a "type" extra this falls back to 2, the text mode that opens the keyboard.
			type = intent.getIntExtra("type", 2);
		}
	}

	private void initHeaderView()
	{
		headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onExitButtonClick();
			}
		});
		headerLayout.showTitle("发动态");
		headerLayout.setRightText("发送");
		headerLayout.setRightTextListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addWorkshow();
			}
		});
	}

	private void initView()
	{

		workshowaddcontent = (SpeechText)this.findViewById(R.id.workshow_add_content);
		workshowaddcontent.init();
		// Touching the text field closes both the emoji and record panels, resets their icons and
		// brings the keyboard back, so the panels and keyboard are not shown together.
		EditViewOnTouchListener listener = new EditViewOnTouchListener(workshowaddcontent.getEditText());
		listener.setListener(new SimpleListener()
		{
			@Override
			public void done(Object o)
			{
				input_bar_layout_emotion.setVisibility(View.GONE);
				input_bar_layout_record.setVisibility(View.GONE);
				workshowaddemoji.setImageResource(R.drawable.workshowadd_emoji);
				workshowaddrecord.setImageResource(R.drawable.workshowadd_record);
				SoftInputUtils.showSoftInput(AddWorkShowActivity.this, workshowaddcontent.getEditText());
			}
		});
		workshowaddcontent.getEditText().setOnTouchListener(listener);

		workshowaddimag = (ImageLayout)this.findViewById(R.id.workshow_add_imag);
		workshowaddimag.init(this);
		workshowaddimag.setImageLimit(9);
		workshowaddimag.setTitleVisible(false);

		workshowaddvoice = (LinearLayout)this.findViewById(R.id.workshow_add_voice);
		workshowaddvoicebtn = (VoicePlayButton)this.findViewById(R.id.workshow_add_voice_btn);
		workshowadddurationtime = (TextView)this.findViewById(R.id.workshow_add_durationtime);
		workshowaddlocationtxt = (TextView)this.findViewById(R.id.workshow_add_location_txt);

		workshowaddcrmno = (TextView)this.findViewById(R.id.workshow_add_crmno);
		workshowaddvisible = (TextView)this.findViewById(R.id.workshow_add_visible);
		workshowaddemojilnr = (RelativeLayout)this.findViewById(R.id.workshow_add_emoji_lnr);
		workshowaddemoji = (ImageView)this.findViewById(R.id.workshow_add_emoji);
		workshowaddimagelnr = (RelativeLayout)this.findViewById(R.id.workshow_add_image_lnr);
		workshowaddimage = (ImageView)this.findViewById(R.id.workshow_add_image);
		workshowaddlocationlnr = (RelativeLayout)this.findViewById(R.id.workshow_add_location_lnr);
		workshowaddlocation = (ImageView)this.findViewById(R.id.workshow_add_location);
		workshowaddrecordlnr = (RelativeLayout)this.findViewById(R.id.workshow_add_record_lnr);
		workshowaddrecord = (ImageView)this.findViewById(R.id.workshow_add_record);

		input_bar_layout_emotion = (LinearLayout)this.findViewById(R.id.input_bar_layout_emotion);
		mEmotionLayout = (EmotionLayout)this.findViewById(R.id.mEmotionLayout);
		// Emoji picked in the panel are written into the same edit text the user types into.
		mEmotionLayout.setOnEditTextListener(workshowaddcontent.getEditText());


		input_bar_layout_record = (RelativeLayout)this.findViewById(R.id.input_bar_layout_record);
		mRecrodLayout = (VoiceRecordButton)this.findViewById(R.id.mRecrodLayout);
	}

	private void setListener()
	{
		this.workshowaddcrmno.setOnClickListener(this);
		this.workshowaddvisible.setOnClickListener(this);
		this.workshowaddlocationtxt.setOnClickListener(this);
		this.workshowaddemojilnr.setOnClickListener(this);
		this.workshowaddimagelnr.setOnClickListener(this);
		this.workshowaddlocationlnr.setOnClickListener(this);
		this.workshowaddrecordlnr.setOnClickListener(this);
		this.initRecordBtn();
	}

	private void setDefaultView()
	{
		// Mode 0 shows the image grid filled with the passed photos, mode 1 opens the record panel
		// without focus on the text, and any other value posts a keyboard request 200 ms later on
		// this thread's Handler instead of showing it during onCreate.
		if (type == 0)
		{
			workshowaddimag.setVisibility(View.VISIBLE);
			workshowaddimag.setPaths(photos);
		}
		else  if (type == 1){
			input_bar_layout_record.setVisibility(View.VISIBLE);
			input_bar_layout_emotion.setVisibility(View.GONE);
			workshowaddcontent.clearFocus();
		}
		else
		{
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					SoftInputUtils.showSoftInput(AddWorkShowActivity.this, workshowaddcontent.getEditText());
				}
			}, 200);
		}

		// The tags, not the visible labels, are what addWorkshow sends as crmno and visible: ""
		// means no customer and "0" goes with the default public label.
		this.workshowaddcrmno.setText("无");
		this.workshowaddcrmno.setTag("");
		this.workshowaddvisible.setText("公开");
		this.workshowaddvisible.setTag("0");
	}


	public void initRecordBtn()
	{
		// The save path is computed once, when the listener is wired.
		mRecrodLayout.setSavePath(PathUtils.getRecordPathByCurrentTime());
		mRecrodLayout.setRecordEventListener(new VoiceRecordButton.RecordEventListener()
		{
			@Override
			public void onStartRecord()
			{
			}

			@Override
			public void onFinishedRecord(String audioPath, int secs)
			{
				workshowaddvoice.setVisibility(View.VISIBLE);
				workshowaddvoicebtn.setPath(audioPath);
				workshowadddurationtime.setText(secs + "\"");

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// One Intent is reused; each case sets its own target class, and each request code is
		// matched again in onActivityResult.
		Intent intent = new Intent();

		switch (v.getId())
		{
			case R.id.workshow_add_crmno:
				intent.setClass(this, CustomerSelectActivity.class);
				startActivityForResult(intent, 1649);
				break;

			case R.id.workshow_add_visible:
				intent.setClass(this, VisiRangeActivity.class);
				// An empty tag falls back to "0" so the visibility screen always receives a value.
				String visible = (String)workshowaddvisible.getTag();
				if (TextUtils.isEmpty(visible))
				{
					visible = "0";
				}
				intent.putExtra("visible", visible);
				intent.putExtra("title", "公开");
				intent.putParcelableArrayListExtra("SelectUsers", selectUsers);
				startActivityForResult(intent, 1650);
				break;

			case R.id.workshow_add_emoji_lnr:
				// The panel opens only if it is currently hidden.
				// The emoji and record panels are never open together.
				boolean showActionView = View.GONE == input_bar_layout_emotion.getVisibility();
				input_bar_layout_emotion.setVisibility(showActionView ? View.VISIBLE : View.GONE);
				input_bar_layout_record.setVisibility(View.GONE);
				workshowaddrecord.setImageResource(R.drawable.workshowadd_record);
				workshowaddemoji.setImageResource(showActionView ? R.drawable.workshowadd_keyboard : R.drawable.workshowadd_emoji);
				if (showActionView)
				{
					SoftInputUtils.hideSoftInput(this, workshowaddcontent.getEditText());
				}
				else
				{
					SoftInputUtils.showSoftInput(this, workshowaddcontent.getEditText());
				}
				break;
			case R.id.workshow_add_image_lnr:
				workshowaddimag.takePoto();
				break;
			case R.id.workshow_add_location_lnr:
				intent.setClass(this, LocationChooseActivity_new.class);
				startActivityForResult(intent, 1655);
				break;
			// Tapping the location label passes the current place and coordinates so the picker
			// can start from them; the toolbar button opens the picker without them.
			case R.id.workshow_add_location_txt:
				intent.setClass(this, LocationChooseActivity_new.class);
				if (lastBdLocation != null){
					intent.putExtra("place", lastBdLocation.getAddrStr());
					intent.putExtra("latitude", lastBdLocation.getLatitude());
					intent.putExtra("longitude", lastBdLocation.getLongitude());
				}
				startActivityForResult(intent, 1655);
				break;
			case R.id.workshow_add_record_lnr:
				// Same toggle as the emoji case with the roles swapped, except that the keyboard
				// is hidden whether the panel opens or closes.
				showActionView = View.GONE == input_bar_layout_record.getVisibility();
				input_bar_layout_record.setVisibility(showActionView ? View.VISIBLE : View.GONE);
				input_bar_layout_emotion.setVisibility(View.GONE);
				workshowaddemoji.setImageResource(R.drawable.workshowadd_emoji);
				workshowaddrecord.setImageResource(showActionView ? R.drawable.workshowadd_record_yes : R.drawable.workshowadd_record);
				SoftInputUtils.hideSoftInput(this, workshowaddcontent.getEditText());
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled result or missing data leaves all state unchanged; super still runs in every
		// case.
		if (resultCode == RESULT_OK && data != null)
		{
			Bundle bundle = data.getExtras();
			switch (requestCode)
			{
				case 1649:
					CRMEntity crmEntity = bundle.getParcelable("CRMEntity");
					workshowaddcrmno.setText(crmEntity.clientname);
					workshowaddcrmno.setTag(crmEntity.crmno);
					break;
				case 1650:
					workshowaddvisible.setText(bundle.getString("title"));
					workshowaddvisible.setTag(bundle.getString("visible"));
					// This replaces the list object, so later visibility picks start from whatever
					// the screen returned.
					selectUsers = bundle.getParcelableArrayList("SelectUsers");
					break;
				case 1655:
					if (this.lastBdLocation == null)
					{
						this.lastBdLocation = new BDLocation();
					}
					// Missing extras fall back to "" and 0.0 for the stored location, while the
					// label uses the place string read without a default.
					lastBdLocation.setAddrStr(bundle.getString("place", ""));
					lastBdLocation.setLatitude(bundle.getDouble("latitude", 0));
					lastBdLocation.setLongitude(bundle.getDouble("longitude", 0));
					workshowaddlocationtxt.setVisibility(View.VISIBLE);
					workshowaddlocationtxt.setText(bundle.getString("place"));
					break;
				// Image results are handed to the ImageLayout after the grid is made visible so
				// the picked images can be shown.
				case ImageLayout.REQUEST_IMAGE:
					workshowaddimag.setVisibility(View.VISIBLE);
					workshowaddimag.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addWorkshow()
	{
		// paths is rebuilt on every send so repeated attempts never carry entries from an earlier
		// collection.
		paths.clear();
		if (!TextUtils.isEmpty(workshowaddvoicebtn.getPath())){
			paths.add(workshowaddvoicebtn.getPath());
		}

		if (workshowaddimag.getImagePaths().size() != 0){
			paths.addAll(workshowaddimag.getImagePaths());
		}

		// Sending is refused only when there is no file and no text; for example, text alone or a
		// single image is enough.
		if (paths.size() == 0 && TextUtils.isEmpty(workshowaddcontent.getText().toString()))
		{
			toast("请发布文字、图片或语音");
			return;
		}
		showProgressDialog("正在发送……");
		RequestParams params = App.ctx.getParams_2();
		params.addBodyParameter("content", workshowaddcontent.getText().toString());

		// The location sent is the label's text rather than the stored address, and latlong joins
		// the coordinates with a pipe, e.g. 31.2 and 121.5 give "31.2|121.5".
		if (lastBdLocation == null){
			params.addBodyParameter("location", "");
			params.addBodyParameter("latlong", "");
		}else{
			params.addBodyParameter("location", workshowaddlocationtxt.getText().toString());
			params.addBodyParameter("latlong", lastBdLocation.getLatitude() + "|" + lastBdLocation.getLongitude());
		}
		params.addBodyParameter("crmno", (String)this.workshowaddcrmno.getTag());
		params.addBodyParameter("visible", (String)this.workshowaddvisible.getTag());
		params.addBodyParameter("visiblecstno", "");
		params.addBodyParameter("visibleuserid", getUserId_2());


		headerLayout.isShowRightText(false);
		HttpUtils httpUtils = new HttpUtils();
		HttpRequestLog.e("request", App.ctx.getUrl("addWorkshow"), params);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addWorkshow"), params, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				headerLayout.isShowRightText(true);
				closeProgressDialog();
				toast(R.string.netnotavaliable);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0)
			{
				closeProgressDialog();
				Log.e("result", "addWorkshow: " + arg0.result);
				try
				{
					JSONObject jsonObject = new JSONObject(arg0.result);
					// optString yields "" for a missing key, so a reply without "result" takes the
					// failure branch.
					String ret = jsonObject.optString("result");
					String workshowno = jsonObject.optString("workshowno");
					if (ret.equals("success"))
					{
						// The static refresh flag is set before files upload, so the list is
						// marked for refresh even if the upload later fails, because the post
						// itself already exists.
						WorkShowActivity.fresh = true;
						uploadImage(workshowno);
					}
					else
					{
						toast("发送失败！");
						headerLayout.isShowRightText(true);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					toast("发送失败！");
					headerLayout.isShowRightText(true);
				}
			}
		});
	}


	/**
	 * Joins the selected user ids with a comma after each one, e.g. users u1 and u2 give "u1,u2,";
	 * with nobody selected the result is "".
	 */
	private String getUserId_2()
	{
		String result = "";
		for (SortUser user : selectUsers)
		{
			result += user.getUserId() + ",";
		}
		return result;
	}

	/**
	 * pkValue is the id returned by the post; it is sent as keyNo with a fixed table name so the
	 * server can attach the files to that post, and with no files the screen closes straight away.
	 */
	private void uploadImage(final String pkValue)
	{
		if (paths.size() == 0){
			toast("保存成功");
			finish();
		}else{

			showProgressDialog("正在上传...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", App.ctx.getUserId_2());
			params.addBodyParameter("keyNo", pkValue);
			params.addBodyParameter("tabNam", "WORKSHOWMST");
			// Each entry goes under field "file" plus its index in paths order, so a voice
			// recording, when present, is file0; every path is passed through
			// PhotoUtil.reviseAndCopyBitmap first.
			for (int i = 0; i < paths.size(); i++){
				Log.e("file", i + " : " + paths.get(i) );
				params.addBodyParameter("file" + i, PhotoUtil.reviseAndCopyBitmap(paths.get(i)));
			}
			HttpUtils httpUtils = new HttpUtils(600000);
			HttpRequestLog.e("request", App.ctx.getUrlPath() + "MobileFileUploadServlet", params);
			httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrlPath() + "MobileFileUploadServlet", params, new RequestCallBack<String>()
			{

				@Override
				public void onFailure(HttpException arg0, String arg1)
				{
					closeProgressDialog();
					toast(R.string.netnotavaliable);
					ImageUploadDialog(pkValue);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0)
				{
					closeProgressDialog();
					Log.e("result", "MobileFileUploadServlet: " + arg0.result);
					// Success is judged by a substring check on the raw reply, not by parsing
					// JSON; any other reply opens the retry dialog.
					if (arg0.result.contains("success"))
					{
						toast("保存成功");
						finish();
					}
					else
					{
						ImageUploadDialog(pkValue);
					}
				}
			});
		}

	}

	/**
	 * Retrying uploads the same paths again under the same key; cancelling closes the screen and
	 * leaves the already created post without its files.
	 */
	private void ImageUploadDialog(final String pkValue)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("提示");
		builder.setMessage("文件上传失败是否重新上传?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				uploadImage(pkValue);
			}
		});
		builder.create().show();
	}

	/**
	 * Uses the same content check as addWorkshow: an empty draft closes at once, anything else
	 * asks for confirmation first.
	 */
	private void onExitButtonClick()
	{
		paths.clear();
		if (!TextUtils.isEmpty(workshowaddvoicebtn.getPath())){
			paths.add(workshowaddvoicebtn.getPath());
		}

		if (workshowaddimag.getImagePaths().size() != 0){
			paths.addAll(workshowaddimag.getImagePaths());
		}

		if (paths.size() == 0 && TextUtils.isEmpty(workshowaddcontent.getText().toString()))
		{
			finish();
		}
		else
		{
			showExitDialog();
		}
	}

	private void showExitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("提示");
		builder.setMessage("退出此次编辑?");
		// A null listener makes the negative button just dismiss the dialog and keep the draft.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});
		builder.create().show();
	}
}
