/*
 * Pager adapter that builds one PhotoViewFragment per path; FragmentStatePagerAdapter keeps only
 * the saved state of pages that are off screen.
 */
package net.telvonix.yygk.ui.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PhotoViewerAdapter extends FragmentStatePagerAdapter {

    private List<String> paths;

    public PhotoViewerAdapter(FragmentManager fm, List<String> paths) {
        super(fm);
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int position) {
        String path = paths.get(position);
        return PhotoViewFragment.newInstance(path);
    }

    @Override
    public int getCount() {
        // A null path list gives an empty pager.
        return paths == null ? 0 : paths.size();
    }
}
