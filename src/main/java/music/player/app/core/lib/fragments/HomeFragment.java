package music.player.app.core.lib.fragments;

import androidx.fragment.app.Fragment;

/**
 * The library's home page; a root screen of MainActivity.
 */
public class HomeFragment extends Fragment {
}
