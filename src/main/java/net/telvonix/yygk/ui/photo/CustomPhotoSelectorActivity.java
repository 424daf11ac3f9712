/*
 * Keeps the confirm button of the inherited photo selector in step with the selection: it is
 * disabled when nothing is picked and enabled otherwise.
 */
package net.telvonix.yygk.ui.photo;

import com.photoselector.ui.PhotoSelectorActivity;

import net.telvonix.yygk.R;

public class CustomPhotoSelectorActivity extends PhotoSelectorActivity{

    @Override
    protected void changeSelect() {
        if (selected.size() == 0) {
            btnOk.setEnabled(false);
            btnOk.setText(R.string.ph_selector_photo_select_count);
        } else {
            btnOk.setEnabled(true);
            // A limit of -1 means no cap, so only the plain label is shown.
            if (limit == -1) {
                btnOk.setText(R.string.ph_selector_photo_select_count);
            } else {
                btnOk.setText(getString(R.string.ph_selector_photo_select_count_s, selected.size(), limit));
            }
        }
    }
}
