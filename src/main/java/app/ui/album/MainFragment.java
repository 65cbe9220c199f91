/*
 * Hosts a tab strip and a swipeable pager inside a toolbar layout, and keeps the two in step in
 * both directions. Before inflating, it applies the stored theme style to the context theme. After
 * the view exists, it sets a font across the view tree and reopens the tab saved in preferences.
 * On pause it saves the current page, if saving is enabled. The two static action modes are shared
 * across the app, and any one that is open is ended when the user leaves a tab.
 */
package app.ui.album;

import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.fenviren.player.audioplayer.massagebite.CustomClass.CustomViewPager1;
import com.fenviren.player.audioplayer.massagebite.R;

import app.ui.util.TabPagerAdapter;
import app.utils.FontApplier;
import app.utils.LibrarySettings;

public class MainFragment extends Fragment {

    /**
     * Static, so every instance of this class and any other class can set or read these modes.
     */
    public static ActionMode primaryActionMode;
    public static ActionMode secondaryActionMode;

    @Override
    public void onPause(){
        super.onPause();
        // When the setting is off, nothing is written, so the tab stored earlier is the one
        // restored next time.
        if (preferenceStore.isSaveTabEnabled())
        preferenceStore.setLastTab(viewPager.getCurrentItem());
    }

    /**
     * The pager of this fragment's view; it is replaced each time the view is created.
     */
    public CustomViewPager1 viewPager;
    /**
     * Built in onCreateView and given the tab count of the inflated strip.
     */
    public TabPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public Context context;
    public LibrarySettings preferenceStore;

    /**
     * Runs after onCreate in the fragment lifecycle, so preferenceStore is already set here and in
     * the later callbacks that use it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = requireContext();

        /**
         *  Theme assignment to whole activity
         **/
        switch (LibrarySettings.getString(requireContext(),"theme")){
            case("Theme1"):context.getTheme().applyStyle(R.style.Theme1, true);break;
            case("Theme2"):context.getTheme().applyStyle(R.style.Theme2, true);break;
            case("Theme3"):context.getTheme().applyStyle(R.style.Theme3, true);break;
            case("Theme4"):context.getTheme().applyStyle(R.style.Theme4, true);break;
            case("Theme5"):context.getTheme().applyStyle(R.style.Theme5, true);break;
            case("Theme6"):context.getTheme().applyStyle(R.style.Theme6, true);break;
            case("Theme7"):context.getTheme().applyStyle(R.style.Theme7, true);break;
            case("Theme8"):context.getTheme().applyStyle(R.style.Theme8, true);break;
            case("Theme9"):context.getTheme().applyStyle(R.style.Theme9, true);break;
            case("Theme10"):context.getTheme().applyStyle(R.style.Theme10, true);break;
            case("Theme11"):context.getTheme().applyStyle(R.style.Theme11, true);break;
            case("Theme12"):requireContext().getTheme().applyStyle(R.style.Theme12, true);break;
            case("Theme13"):requireContext().getTheme().applyStyle(R.style.Theme13, true);break;
            case("Theme14"):requireContext().getTheme().applyStyle(R.style.Theme14, true);break;
            case("Theme15"):requireContext().getTheme().applyStyle(R.style.Theme15, true);break;
            case("Theme16"):requireContext().getTheme().applyStyle(R.style.Theme16, true);break;
            case("Theme17"):requireContext().getTheme().applyStyle(R.style.Theme17, true);break;
        }
        // Passing false lets the fragment framework attach the view to its container instead of
        // the inflater.
        rootView=inflater.inflate(R.layout.layout_main_fragment, container, false);

        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        final TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        toolbar.setTitle("MusicPlayer");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Returns the toolbar installed just above, wrapped as the activity's support action bar,
        // which then shows the drawer icon as its home button.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = (CustomViewPager1)rootView.findViewById(R.id.viewpager);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // The child fragment manager makes this fragment the owner of the pages' fragments.
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // necessary for swipe changing tabs
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Finishes only one mode per tab change: the primary if set, otherwise the
                // secondary. If both are set, the secondary stays open.
                ActionMode mode = primaryActionMode != null ? primaryActionMode : secondaryActionMode;
                if (mode != null)
                    mode.finish();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the page given by tab.getPosition(), keeping the pager in step with the
                // tab strip.
                viewPager.setCurrentItem(tab.getPosition());

            }
        });
        return rootView;
    }
    /**
     * apply fonts
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){

        super.onViewCreated(view, savedInstanceState);

        // The font is loaded from the app's assets and applied to the root returned by
        // onCreateView.
        final FontApplier fontApplier = new FontApplier(requireContext().getAssets(), "Comfortaa-Light.ttf");

        fontApplier.apply((ViewGroup) this.getView());

        // preferenceStore is assigned only in onCreate; if that has not run yet, this throws
        // NullPointerException.
        viewPager.setCurrentItem(preferenceStore.getLastTab());

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings object is obtained here, before any view work, and is then read in
        // onViewCreated and onPause.
        preferenceStore = LibrarySettings.getInstance(getActivity());
    }

    /**
     * Set in onCreateView and returned to the framework as this fragment's view.
     */
    public View rootView;
}
