/*
 * A dialog with two text options that reports the choice through an ImagePickerListener as an
 * integer code.
 */
package net.telvonix.lkticsdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.telvonix.lkticsdk.R;

public class FilePickerDialog extends Dialog implements View.OnClickListener {
    WhiteboardToolBar.ImagePickerListener listener;
    TextView tvFilePicker, tvImagePicker;

    public FilePickerDialog(Context context, int themeResId, WhiteboardToolBar.ImagePickerListener listener) {
        super(context, themeResId);
        setContentView(R.layout.whiteboard_file_picker_layout);

        tvFilePicker = (TextView) findViewById(R.id.tv_camera);
        tvImagePicker = (TextView) findViewById(R.id.tv_image_picker);
        tvFilePicker.setOnClickListener(this);
        tvImagePicker.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The tv_camera option sends 100 and tv_image_picker sends 200; with a null listener a
        // click does nothing.
        if (viewId == R.id.tv_camera) {
            if (listener != null)
                listener.onImagePickerClick(100);
        } else if (viewId == R.id.tv_image_picker) {
            if (listener != null)
                listener.onImagePickerClick(200);
        }
    }
}
