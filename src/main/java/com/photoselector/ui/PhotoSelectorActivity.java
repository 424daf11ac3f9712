package com.photoselector.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;
import com.photoselector.util.CommonUtils;
import com.photoselector.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.router.Route;
import net.telvonix.yygk.R;

/**
 * Lists the device's images (MediaStore, newest first) in a grid to pick up to "limit" of them
 * (-1 or no extra: no limit). OK returns the picks as an ArrayList of PhotoModel in the "photos"
 * extra. With the extra "NeedResult" false, OK instead opens the work show editor
 * (@Route("/AddWorkShowActivity")) with the picked paths in "photos".
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {

    public static final String KEY_LIMIT = "limit";
    public static final String KEY_NEED_RESULT = "NeedResult";
    public static final String KEY_PHOTOS = "photos";
    private static final String ROUTE_WORK_SHOW = "/AddWorkShowActivity";
    private static final int REQUEST_PERMISSION = 1;

    protected int limit = -1;
    protected boolean needResult = true;
    protected List<PhotoModel> selected = new ArrayList<PhotoModel>();
    protected List<PhotoModel> photos = new ArrayList<PhotoModel>();
    protected TextView btnOk;
    protected TextView tvPreview;
    protected GridView gvPhotos;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselector);
        limit = getIntent().getIntExtra(KEY_LIMIT, -1);
        needResult = getIntent().getBooleanExtra(KEY_NEED_RESULT, true);

        btnOk = (TextView) findViewById(R.id.ph_selector_ok);
        tvPreview = (TextView) findViewById(R.id.ph_selector_preview);
        gvPhotos = (GridView) findViewById(R.id.ph_selector_grid);
        findViewById(R.id.ph_selector_back).setOnClickListener(this);
        btnOk.setOnClickListener(this);
        tvPreview.setOnClickListener(this);

        adapter = new PhotoAdapter();
        gvPhotos.setAdapter(adapter);
        gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        changeSelect();

        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                Toast.makeText(this, R.string.ph_selector_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the image paths off the main thread and shows them on it.
     */
    private void loadPhotos() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoModel> list = new ArrayList<PhotoModel>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null) {
                            list.add(new PhotoModel(path, false));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        photos.clear();
                        photos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void toggle(PhotoModel photo) {
        if (photo.isChecked()) {
            photo.setChecked(false);
            selected.remove(photo);
        } else if (limit != -1 && selected.size() >= limit) {
            Toast.makeText(this, getString(R.string.ph_selector_max_img_limit_reached, limit), Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
            return;
        } else {
            photo.setChecked(true);
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
        changeSelect();
    }

    /**
     * Updates the OK button after the selection changed: off with nothing selected, else the count.
     */
    protected void changeSelect() {
        btnOk.setEnabled(!selected.isEmpty());
        tvPreview.setEnabled(!selected.isEmpty());
        if (selected.isEmpty()) {
            btnOk.setText(R.string.ph_selector_photo_select_count);
        } else {
            btnOk.setText(getString(R.string.ph_selector_photo_select_count_n, selected.size()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ph_selector_back) {
            finish();
        } else if (id == R.id.ph_selector_ok) {
            ok();
        } else if (id == R.id.ph_selector_preview) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_PHOTOS, new ArrayList<PhotoModel>(selected));
            bundle.putInt("position", 0);
            CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
        }
    }

    private void ok() {
        if (selected.isEmpty()) {
            return;
        }
        if (needResult) {
            Intent data = new Intent();
            data.putExtra(KEY_PHOTOS, new ArrayList<PhotoModel>(selected));
            setResult(RESULT_OK, data);
        } else {
            Class<?> target = routed(ROUTE_WORK_SHOW);
            if (target != null) {
                ArrayList<String> paths = new ArrayList<String>();
                for (PhotoModel photo : selected) {
                    paths.add(photo.getOriginalPath());
                }
                Intent intent = new Intent(this, target);
                intent.putStringArrayListExtra(KEY_PHOTOS, paths);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * The app's activity that carries @Route(path), or null.
     */
    private Class<?> routed(String path) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    try {
                        Class<?> cls = Class.forName(activity.name);
                        Route route = cls.getAnnotation(Route.class);
                        if (route != null && path.equals(route.value())) {
                            return cls;
                        }
                    } catch (ClassNotFoundException e) {
                        // an activity of a library not in this build
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public PhotoModel getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photoselector, parent, false);
            }
            final PhotoModel photo = photos.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.ph_item_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.ph_item_check);
            ImageUtils.displayImage(image, photo.getOriginalPath());
            check.setOnClickListener(null);
            check.setChecked(photo.isChecked());
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo);
                }
            });
            return convertView;
        }
    }
}
