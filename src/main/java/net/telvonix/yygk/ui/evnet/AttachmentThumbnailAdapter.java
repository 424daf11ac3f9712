/*
 * Grid adapter that shows one file icon and an optional name per FileEntity, and swaps the icon
 * for a loaded picture when the extension is an image type. A tap either opens a full-screen
 * zoomable preview or hands the file to FileOpenUtil. Each icon view carries three tags, set in
 * getView and read back in onClick: the download URL, the list position, and an image marker. The
 * display options are built once in the constructor and shared by the grid and the preview dialog.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.FileExtUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

/*    附件缩略图   */
public class AttachmentThumbnailAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private List<FileEntity> data = new ArrayList<FileEntity>();
	private GridView listView;
	private int itemWidth = 0;
	private DisplayImageOptions options;
	private App app;
	private boolean visi_filename = true;

	public AttachmentThumbnailAdapter(Context context, GridView listView) {
		this.context = context;
		this.listView = listView;
		app = (App) context.getApplicationContext();

		// A quarter of the screen width in pixels, e.g. 270 on a display 1080 pixels wide.
		itemWidth = app.getResources().getDisplayMetrics().widthPixels / 4;

		// Shows a loading placeholder until the image arrives and caches each loaded image both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_loading)
				.cacheInMemory(true).cacheOnDisk(true).build();

	}

	public AttachmentThumbnailAdapter(Context context, GridView listView,
			boolean visi_filename) {
		this(context, listView);
		this.visi_filename = visi_filename;
	}

	/**
	 * Stores the caller's list reference instead of copying it, so later changes to that list
	 * appear after the next notifyDataSetChanged.
	 */
	public void setList(ArrayList<FileEntity> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FileEntity getItem(int arg0) {
		return data == null ? null : data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the tags set below
		// always sit on a fresh view.
		View view = LayoutInflater.from(context).inflate(
				R.layout.eventcreate_survey_item_layout2, null);
		ImageView iconImageView = (ImageView) view
				.findViewById(R.id.eventsurvey_item_icon);
		TextView iconTextView = (TextView) view
				.findViewById(R.id.eventsurvey_item_name);
		view.findViewById(R.id.line);

		iconImageView.setOnClickListener(this);

		// The plain tag holds the download URL and the tag keyed by the icon id holds the
		// position; onClick reads back both.
		String url = app.downloadFileUrl(data.get(position).fileno);
		iconImageView.setTag(url);
		iconImageView.setTag(R.id.eventsurvey_item_icon, position);
		String ext = data.get(position).fileext;
		iconImageView.setImageDrawable(context.getResources().getDrawable(
				FileExtUtil.getExtIcon(ext)));

		// 卡片的按钮下面不带字

		if (!"card.jpg".equals(data.get(position).filename)) {
			iconTextView.setText(data.get(position).filename);
		} else {
			iconTextView.setText(null);
		}

		// 设置 文件名称 显示或隐藏
		iconTextView.setVisibility(visi_filename ? View.VISIBLE : View.GONE);

		// 是否是图片
		if ("jpg".equals(ext) || ".jpg".equals(ext) || "png".equals(ext)
				|| ".png".equals(ext) || "jpeg".equals(ext)
				|| ".jpeg".equals(ext) || "bmp".equals(ext)
				|| ".bmp".equals(ext) || "tif".equals(ext)
				|| ".tif".equals(ext)) {
			iconImageView.setTag(R.id.line, "p");
			ImageLoader.getInstance().displayImage(url, iconImageView,
					options, null);

		}

		return view;
	}

	@Override
	public void onClick(View v) {
		String url = (String) v.getTag();
		int position = (Integer) v.getTag(R.id.eventsurvey_item_icon);

		// Any non-null marker means an image; rows without it go to the file opener with the
		// entity at the stored position.
		Object isImage = v.getTag(R.id.line);
		if (isImage != null) {
			showImageDialog(url);
		} else {
			FileOpenUtil.openFileDialog(context, data.get(position),
					"tripdoc", -100);
		}

	}

	private void showImageDialog(String url) // 显示大图片的方法
	{
		final Dialog dialog = new Dialog(context, R.style.Dialog_FullScreen);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_news_image_view, null);
		dialog.setContentView(view);

		ImageView dialogImageView = (ImageView) view
				.findViewById(R.id.imageView);
		final PhotoViewAttacher viewAttacher = new PhotoViewAttacher(
				dialogImageView);
		View imageParent = view.findViewById(R.id.imageParent);
		// A touch anywhere on the container releases the zoom attacher and closes the preview.
		imageParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("abc ontouchlistener");
				if (viewAttacher != null)
					viewAttacher.cleanup();
				dialog.dismiss();
				return true;
			}
		});

		ImageLoader.getInstance().displayImage(url, dialogImageView, options,
				null);
		dialog.show();
	}
}
