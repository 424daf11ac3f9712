/*
 * Toolbar view that inflates its buttons and sends each click to the WhiteboardManager singleton:
 * undo (revoke), redo, pen, point or box selection, file picking and clearing drawings. It keeps
 * lastPaintType so the pen button can return from a selector tool to the last drawing shape. That
 * field is updated when a selector is chosen and whenever the settings dialog closes. The pen
 * settings dialog is built once per toolbar and reused, while a new file picker dialog is built on
 * every file click.
 */
package net.telvonix.lkticsdk.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.config.PaintType;

import net.telvonix.lkticsdk.R;

public class WhiteboardToolBar extends LinearLayout implements View.OnClickListener {
    RadioButton rbPen;
    RadioButton rbRevoke;
    RadioButton rvRedo;
    RadioButton rbPointSelect;
    RadioButton rbBoxSelect;
    RadioButton rbFile;
    RadioButton rbClearAll;

    Context context;
    WhiteboardDrawToolBarDialog drawParamsDialog;
    ImagePickerListener imagePickerListener;

    /**
     * Defaults to PATH, so pressing the pen before any other tool selects freehand drawing.
     */
    PaintType lastPaintType = PaintType.PATH;

    public WhiteboardToolBar(Context context) {
        this(context, null);
    }

    public WhiteboardToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as root, so the buttons become its children and the findViewById
        // calls below can reach them.
        inflater.inflate(R.layout.whiteboard_tool_bar_layout, this);

        rbPen = findViewById(R.id.rb_pen);
        rbRevoke = findViewById(R.id.rb_revoke);
        rvRedo = findViewById(R.id.rb_redo);
        rbPointSelect = findViewById(R.id.rb_point_select);
        rbBoxSelect = findViewById(R.id.rb_box_select);
        rbFile = findViewById(R.id.rb_file);
        rbClearAll = findViewById(R.id.rb_clear);

        rbPen.setOnClickListener(this);
        rbRevoke.setOnClickListener(this);
        rvRedo.setOnClickListener(this);
        rbPointSelect.setOnClickListener(this);
        rbBoxSelect.setOnClickListener(this);
        rbFile.setOnClickListener(this);
        rbClearAll.setOnClickListener(this);

        // Builds the reused settings dialog once; the context field must already be set.
        initDialog();
    }

    private void initDialog() {
        drawParamsDialog = new WhiteboardDrawToolBarDialog(context, R.style.invitedialog);
        Window drawToolBarDialogWindow = drawParamsDialog.getWindow();
        Display drawToolBarDialogDisplay = drawParamsDialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams drawToolBarDialogWindowAttributes = drawToolBarDialogWindow.getAttributes();
        // The dialog takes 80% of the display width; on a 1080 px wide display that is 864 px.
        drawToolBarDialogWindowAttributes.width = (int) (drawToolBarDialogDisplay.getWidth() * 0.8f);
        drawParamsDialog.getWindow().setAttributes(drawToolBarDialogWindowAttributes);

        drawParamsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Whatever shape the user left in the dialog becomes the one the pen button
                // restores later.
                lastPaintType = WhiteboardManager.getInstance().getConfig().getPaintType();
            }
        });
    }

    /**
     * Read only when the file picker is built, so it has to be set before the file button is
     * pressed.
     */
    public void setImagePickerListener(ImagePickerListener imagePickerListener) {
        this.imagePickerListener = imagePickerListener;
    }

    /**
     * Casts v to RadioButton; this listener is registered only on the radio buttons above.
     */
    @Override
    public void onClick(View v) {
        ((RadioButton) v).setChecked(true);
        int id = v.getId();
        if (id == R.id.rb_revoke) {
            onRevokeClick();
        } else if (id == R.id.rb_redo) {
            onRedoClick();
        } else if (id == R.id.rb_pen) {
            onPenClick();
        } else if (id == R.id.rb_point_select) {
            onPointSelectClick();
        } else if (id == R.id.rb_box_select) {
            onBoxSelectClick();
        } else if (id == R.id.rb_file) {
            onFileClick();
        } else if (id == R.id.rb_clear) {
            onClearClick();
        }

    }

    private void onPenClick() {
        // Restores the drawing type before opening the dialog, so selector mode is left even if
        // the dialog is closed without changes.
        WhiteboardManager.getInstance().setPaintType(lastPaintType);
        showDrawParamsDialog();
    }

    private void onRevokeClick() {
        WhiteboardManager.getInstance().revoke();
    }

    private void onRedoClick() {
        WhiteboardManager.getInstance().redo();
    }

    private void onPointSelectClick() {

        // Remember the current drawing tool so the pen button can restore it
        switch (WhiteboardManager.getInstance().getConfig().getPaintType()) {
            // Selector types are not listed, so switching from one selector to the other keeps the
            // stored drawing type.
            case LINE:
            case PATH:
            case RECT:
            case CIRCLE:
                lastPaintType = WhiteboardManager.getInstance().getConfig().getPaintType();
                break;
        }

        // Set after the current type is saved, since reading it afterwards would return the
        // selector.
        WhiteboardManager.getInstance().setPaintType(PaintType.POINT_SELECTOR);
    }

    private void onBoxSelectClick() {

        // Remember the current drawing tool so the pen button can restore it
        switch (WhiteboardManager.getInstance().getConfig().getPaintType()) {
            case LINE:
            case PATH:
            case RECT:
            case CIRCLE:
                lastPaintType = WhiteboardManager.getInstance().getConfig().getPaintType();
                break;
        }

        // Same save-then-switch order as point selection.
        WhiteboardManager.getInstance().setPaintType(PaintType.BOX_SELECTOR);
    }

    private void onFileClick() {
        showFilePickerDialog();
    }

    private void onClearClick() {
        // Calls clearDraws; the clear button does not call clear() or reset the board background.
        WhiteboardManager.getInstance().clearDraws();
    }

    private void onClearAllClick() {
        WhiteboardManager.getInstance().clear();
    }

    private void onClearBitmap() {
        WhiteboardManager.getInstance().setBoardBackGround(null, null, null);
    }

    private void showDrawParamsDialog() {
        // Skips show() while the dialog is already on screen.
        if (!drawParamsDialog.isShowing()) {
            drawParamsDialog.show();
        }
    }

    private void showFilePickerDialog() {
        // The listener is passed in at creation, so a listener set later is not seen by this
        // dialog.
        FilePickerDialog filePickerDialog = new FilePickerDialog(context, R.style.invitedialog, imagePickerListener);
        Window filePickerDialogWindow = filePickerDialog.getWindow();
        Display filePickerDialogDisplay = filePickerDialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams filePickerDialogWindowAttributes = filePickerDialogWindow.getAttributes();
        // The picker sits at the bottom of the screen at the full display width.
        filePickerDialogWindow.setGravity(Gravity.BOTTOM);
        filePickerDialogWindowAttributes.width = filePickerDialogDisplay.getWidth();
        filePickerDialog.getWindow().setAttributes(filePickerDialogWindowAttributes);

        // Touching outside the dialog or pressing back dismisses it.
        filePickerDialog.setCanceledOnTouchOutside(true);
        filePickerDialog.setCancelable(true);
        filePickerDialog.show();
    }

    /**
     * The toolbar only passes this listener on to FilePickerDialog; the type value is produced
     * there.
     */
    public interface ImagePickerListener {
        void onImagePickerClick(int type);
    }
}
