package app.ui.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.album.AlbumFragment;
import music.player.app.core.lib.fragments.HomeFragment;

/**
 * The library's pages: the albums first, then the home page.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public final int count;

    public TabPagerAdapter(Activity activity, FragmentManager manager, int count) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new AlbumFragment() : new HomeFragment();
    }

    @Override
    public int getCount() {
        return count;
    }
}
