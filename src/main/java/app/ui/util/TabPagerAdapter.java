package app.ui.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.album.AlbumFragment;

/**
 * The library's pages: one for each tab of the layout; the albums page is the only one.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public final int count;

    public TabPagerAdapter(Activity activity, FragmentManager manager, int count) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return new AlbumFragment();
    }

    @Override
    public int getCount() {
        return count;
    }
}
