/*
 * Main screen of a music player. It applies the stored theme before the layout is inflated, sets
 * up banner and interstitial ads, writes first-launch defaults, and wires the drawer and sliding
 * panel. It then chooses the first fragment by looking up the launching intent's action in
 * navigationTargets, falling back to the library, once storage permission is held. Drawer
 * selections go through handleNavigationItem: a selection either stores a Runnable in
 * pendingNavigation, run 350 ms later, or stores a code in pendingAction, which the interstitial's
 * close listener reads to finish the action. Every startActivity call sets the static
 * recreateOnResume flag, so the next onResume compares the stored theme with the one in use and
 * recreates the activity if they differ.
 */
package com.fenviren.player.audioplayer.massagebite;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.fenviren.player.audioplayer.massagebite.Acitivitices.BaseActivity;
import com.fenviren.player.audioplayer.massagebite.Acitivitices.NowPlayingActivity;
import com.fenviren.player.audioplayer.massagebite.slidinguppanel.SlidingUpPanelLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import music.player.app.core.lib.fragments.AlbumDetailFragment;
import music.player.app.core.lib.fragments.ArtistDetailFragment;
import app.ui.album.FavoritesFragment;
import app.ui.album.FolderDetailFragment;
import music.player.app.core.lib.fragments.HomeFragment;
import app.ui.album.MainFragment;
import music.player.app.core.lib.permissions.PermissionCallback;
import music.player.app.core.lib.permissions.PermissionUtils;
import app.playback.PlaybackManager;
import music.player.app.core.lib.util.ActivityLauncher;
import app.utils.LibrarySettings;
import music.player.app.core.lib.util.RuntimeChecks;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Cast hooks, the playback-state hook, setUpSlidingPanel, castEnabled and StartupTask all come
 * from BaseActivity; this class only overrides or calls them.
 */
public class MainActivity extends BaseActivity {
    /**
     * Assigned in onCreate from R.id.navigation_view. The item listener and icons are attached to
     * it 700 ms later.
     */
    public NavigationView navigationView;

    public DrawerLayout drawerLayout;
    public SlidingUpPanelLayout slidingPanel;
    public AdView bannerAd;
    /**
     * Static, so one flag is shared by every instance of this activity. Each call to the
     * overridden startActivity sets it, and the end of each onResume clears it, whether or not a
     * recreate happened.
     */
    public static boolean recreateOnResume;

    /**
     * This and the static helpers below only read a field, write a field or call an instance
     * method of the given activity; the anonymous Runnables and listeners in this class reach the
     * activity's members through them, passing MainActivity.this.
     */
    public static NavigationView getNavigationView(MainActivity activity) {
        return activity.navigationView;
    }

    /**
     * Returns the same Runnable it stored, so a caller can assign and use it in one expression.
     */
    public static Runnable setPendingNavigation(MainActivity activity, Runnable runnable) {
        activity.pendingNavigation = runnable;
        return runnable;
    }

    public static void dispatchNavigationItem(MainActivity activity, MenuItem menuItem) {
        activity.handleNavigationItem(menuItem);
    }

    public static void setNavigationListener(MainActivity activity, NavigationView navigationView) {
        activity.setNavigationListener(navigationView);
    }

    public static Runnable getNavigateToLibrary(MainActivity activity) {
        return activity.navigateToLibrary;
    }

    public static void setNavigationIcons(MainActivity activity, NavigationView navigationView) {
        activity.setNavigationIcons(navigationView);
    }

    public static Runnable getNavigateToFavorites(MainActivity activity) {
        return activity.navigateToFavorites;
    }

    public static DrawerLayout getDrawerLayout(MainActivity activity) {
        return activity.drawerLayout;
    }

    public static void runNavigationTarget(MainActivity activity) {
        activity.runNavigationTarget();
    }

    public static PermissionCallback getPermissionCallback(MainActivity activity) {
        return activity.permissionCallback;
    }

    public static SlidingUpPanelLayout getSlidingPanel(MainActivity activity) {
        return activity.slidingPanel;
    }

    public static Runnable getNavigateToNowPlaying(MainActivity activity) {
        return activity.navigateToNowPlaying;
    }

    public static int getPendingAction(MainActivity activity) {
        return activity.pendingAction;
    }

    public static Runnable getPendingNavigation(MainActivity activity) {
        return activity.pendingNavigation;
    }


    /**
     * Set to this in onCreate. The first-launch block uses it as the Context for writing the
     * "FirstLaunch" flag.
     */
    public Context context;

    /**
     * Created, and given its ad unit id, in onCreate, but loaded only in loadInterstitialAd, which
     * every onResume calls. Until a load completes, isLoaded() is false and handleNavigationItem
     * performs actions directly.
     */
    public InterstitialAd interstitialAd;
    /**
     * Code of the action waiting behind an interstitial: 0 favorites, 1 theme screen, 2 equalizer,
     * 3 settings; -1 until a drawer item sets it. Nothing resets it after onAdClosed handles it,
     * so it keeps the last value.
     */
    public int pendingAction = -1;

    // intent action.
    public String intentAction;
    /**
     * Same object as this, assigned in onCreate; used as the Context when building the
     * theme-screen intent.
     */
    public Activity activityInstance;
    /**
     * Maps an intent action string to the Runnable that builds the first screen. onCreate fills it
     * with five entries, and runNavigationTarget reads it. Favorites has no entry, so it is
     * reachable only from the drawer.
     */
    public Map<String, Runnable> navigationTargets = new HashMap<>();
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * posts to that thread's looper, the main thread, where fragment and view changes must run.
     */
    public Handler handler = new Handler();

    /**
     * Written by handleNavigationItem and read by the delayed Runnable at run time, not captured
     * when it is posted. A value assigned during the 350 ms delay is the one that runs.
     */
    public Runnable pendingNavigation;

    /**
     * Marks the Library drawer item as checked and swaps a new MainFragment into
     * R.id.fragment_container. commitAllowingStateLoss lets the swap go through even after the
     * activity has saved its state; this matters because the Runnable may run from a permission
     * callback or a delayed post.
     */
    public Runnable navigateToLibrary = new Runnable() {
        @Override
        public void run() {
            //checking the corresponding navigation item.
            NavigationView navigation = MainActivity.getNavigationView(MainActivity.this);
            navigation.getMenu().findItem(R.id.nav_library).setChecked(true);
            //Our required fragment.
            MainFragment fragment = new MainFragment();
            // Android fragment manipulation stuff.
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        }
    };

    /**
     * Swaps a new FavoritesFragment into the container with a plain commit(). handleNavigationItem
     * checks the drawer item itself before posting this.
     */
    public Runnable navigateToFavorites = new Runnable() {
        @Override
        public void run() {
            //finding the corresponding navigation item.
            NavigationView navigation = MainActivity.getNavigationView(MainActivity.this);
            navigation.getMenu().findItem(R.id.nav_favoriteList);

            //Our required fragment.
            FavoritesFragment fragment = new FavoritesFragment();
            // Android fragment manipulation stuff.
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    };

    /**
     * Chosen when the launching intent's action is "navigate_folders". It reads the int extra
     * "folder_id" from that intent, so the intent must carry extras; getInt yields 0 when the key
     * is absent.
     */
    public Runnable navigateToFolders = new Runnable() {
        @Override
        public void run() {
            Bundle args = getIntent().getExtras();
            FolderDetailFragment fragment = FolderDetailFragment.newInstance(args.getInt("folder_id"), false, null);
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    };

    /**
     * Chosen for the action "navigate_album". It opens the album whose long id is in the
     * "album_id" extra, or 0 if that extra is absent.
     */
    public Runnable navigateToAlbums = new Runnable() {
        @Override
        public void run() {
            Bundle args = getIntent().getExtras();
            AlbumDetailFragment fragment = AlbumDetailFragment.newInstance(args.getLong("album_id"), false, null);
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    };

    /**
     * Chosen for the action "navigate_artist". It opens the artist whose long id is in the
     * "artist_id" extra, or 0 if that extra is absent.
     */
    public Runnable navigateToArtists = new Runnable() {
        @Override
        public void run() {
            Bundle args = getIntent().getExtras();
            ArtistDetailFragment fragment = ArtistDetailFragment.newInstance(args.getLong("artist_id"), false, null);
            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }
    };

    /**
     * Puts MainFragment in the container first, so the library is underneath when the user leaves
     * NowPlayingActivity. The launch goes through the overridden startActivity, so it also sets
     * recreateOnResume.
     */
    public Runnable navigateToNowPlaying = new Runnable() {
        @Override
        public void run() {
            MainActivity.getNavigateToLibrary(MainActivity.this).run();
            Intent intent = new Intent(MainActivity.this, NowPlayingActivity.class);
            startActivity(intent);
        }
    };

    // The PermissionCallback used when requesting the storage permissions.
    public final PermissionCallback permissionCallback = new PermissionCallback() {

        // Shows an indefinite snackbar anchored on the sliding panel. Tapping OK requests both
        // storage permissions again with this same callback, so each denial returns here until the
        // user grants them.
        @Override
        public void onPermissionDenied() {
            Snackbar.make(getSlidingPanel(MainActivity.this), "MediaPlayer will need to read external storage to display songs on your device.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.getPermissionCallback(MainActivity.this));
                }
            }).show();
        }

        // On devices that need runtime permissions, this grant is what first shows a fragment,
        // through runNavigationTarget.
        @Override
        public void onPermissionGranted() {
            MainActivity.runNavigationTarget(MainActivity.this);
        }
    };

    /**
     * Swaps the local quick controls for the cast mini controller and hides the panel. The mini
     * controller view exists only if onCreate added it because castEnabled was true.
     */
    @Override
    public void onCastConnected() {
        findViewById(R.id.castMiniController).setVisibility(View.VISIBLE);
        findViewById(R.id.quickcontrols_container).setVisibility(View.GONE);
        slidingPanel.hidePanel();
    }

    /**
     * Reverses onCastConnected: hides the cast mini controller and restores the quick controls and
     * the sliding panel.
     */
    @Override
    public void onCastDisconnected() {
        findViewById(R.id.castMiniController).setVisibility(View.GONE);
        findViewById(R.id.quickcontrols_container).setVisibility(View.VISIBLE);
        slidingPanel.showPanel();
    }


    /**
     * Order matters here: setTheme must run before super.onCreate and setContentView, because a
     * theme affects only views inflated after it is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityInstance = this;
        context = this;
        String theme = LibrarySettings.getString(getApplicationContext(), "theme");
        // A stored name with no matching case skips setTheme, and the activity keeps the theme it
        // was declared with.
        switch (theme) {
            case "Theme1":
                setTheme(R.style.Theme1);
                break;
            case "Theme2":
                setTheme(R.style.Theme2);
                break;
            case "Theme3":
                setTheme(R.style.Theme3);
                break;
            case "Theme4":
                setTheme(R.style.Theme4);
                break;

            case "Theme5":
                setTheme(R.style.Theme5);
                break;
            case "Theme6":
                setTheme(R.style.Theme6);
                break;
            case "Theme7":
                setTheme(R.style.Theme7);
                break;
            case "Theme8":
                setTheme(R.style.Theme8);
                break;
            case "Theme9":
                setTheme(R.style.Theme9);
                break;
            case "Theme10":
                setTheme(R.style.Theme10);
                break;
            case "Theme11":
                setTheme(R.style.Theme11);
                break;
            case "Theme12":
                setTheme(R.style.Theme12);
                break;
            case "Theme13":
                setTheme(R.style.Theme13);
                break;
            case "Theme14":
                setTheme(R.style.Theme14);
                break;
            case "Theme15":
                setTheme(R.style.Theme15);
                break;
            case "Theme16":
                setTheme(R.style.Theme16);
                break;
            case "Theme17":
                setTheme(R.style.Theme17);
                break;
        }


        /*Here, we start with getting the intent action in order to check whether the activity was opened
         * by the app itself or through a file intent filter from another app. */
        intentAction = getIntent().getAction();


        // The intent action is read before this call, and runNavigationTarget uses it later to
        // pick the first screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The banner loads at once. The interstitial below only gets its ad unit id here;
        // loadInterstitialAd loads it on each resume.
        bannerAd = (AdView) findViewById(R.id.bannerAds);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.sample_interstitial_ads_id));


        /*Here we are putting default values of equalizer settings, the default theme and the selected spinner value.*/
        if (LibrarySettings.getString(getApplicationContext(), "FirstLaunch").equals("0")) {
            // Runs only while "FirstLaunch" reads "0". Writing "1" last makes these defaults apply
            // once per install. Because the theme switch above has already run, the default
            // "Theme1" first takes effect on a later create or recreate.
            LibrarySettings.setString(getApplicationContext(), "equalizer", "0");
            LibrarySettings.setInt(getApplicationContext(), "spinnerPos", 0);
            LibrarySettings.setShort(getApplicationContext(), "bassboostLevel", (short) 0);
            LibrarySettings.setString(getApplicationContext(), "theme", "Theme1");
            LibrarySettings.setString(context, "FirstLaunch", "1");

        }

        //Initializing our custom navigation items and stuffs.
        navigationTargets.put("navigate_library", navigateToLibrary);
        // Each key is compared with the launching intent's action in runNavigationTarget. Any
        // other action, such as ACTION_VIEW or MAIN, falls back to navigateToLibrary.
        navigationTargets.put("navigate_nowplaying", navigateToNowPlaying);
        navigationTargets.put("navigate_album", navigateToAlbums);
        navigationTargets.put("navigate_artist", navigateToArtists);
        navigationTargets.put("navigate_folders", navigateToFolders);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The header is inflated from code here, after the view has been found.
        navigationView.inflateHeaderView(R.layout.nav_header);
        setUpSlidingPanel(slidingPanel);


        //Setting the navigation listener and icons after a short delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this runs, 700 ms after create, drawer taps do not reach
                // handleNavigationItem, and the menu items carry whatever icons the menu resource
                // gives them.
                setNavigationListener(MainActivity.getNavigationView(MainActivity.this));
                setNavigationIcons(MainActivity.getNavigationView(MainActivity.this));
            }
        }, 700);


        // Requesting the storage permissions only where runtime permissions are needed.
        if (RuntimeChecks.needsRuntimePermissions()) {

            // Where runtime permissions are needed, the first fragment waits for a grant: directly
            // if permission is already held, otherwise through permissionCallback.
            requestStoragePermissions();
        } else {

            // On devices without runtime permissions, the first screen is built at once.
            runNavigationTarget();
        }

        // Observing the back stack to resume the current fragment.
        observeBackStack();


        // For a file opened from another app, runNavigationTarget has already put the library in
        // place, because ACTION_VIEW has no map entry. After 350 ms the player is reset, the path
        // of the intent's data URI is opened and played, and NowPlayingActivity is started over
        // the library.
        if (Intent.ACTION_VIEW.equals(intentAction)) {
            // here we are opening the file with a delay of 350 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // must reset the player.
                    PlaybackManager.reset();
                    // from URI -> extracting the file path and passing it to the openFile() method.
                    PlaybackManager.openFile(getIntent().getData().getPath());
                    // playing the song.
                    PlaybackManager.play();
                    // Starting NowPlayingActivity through the overridden startActivity also sets
                    // recreateOnResume for the return to this screen.
                    MainActivity.getNavigateToNowPlaying(MainActivity.this).run();
                }
            }, 350);
        }


        // Hiding the sliding panel when no song is set.
        if (slidingPanel.isPanelVisible() && PlaybackManager.getCurrentSong() == null) {
            // The panel stays hidden until onPlaybackStateChanged sees a current song and shows it
            // again.
            slidingPanel.hidePanel();
        }

        // Adding the cast mini controller when cast is enabled.
        if (castEnabled) {

            // The mini controller is inflated into R.id.content_root at the bottom with
            // wrap-content size. Tapping it opens the expanded cast controls through the
            // overridden startActivity.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            ((FrameLayout) findViewById(R.id.content_root)).addView(LayoutInflater.from(this).inflate(R.layout.fragment_cast_mini_controller, null), params);
            findViewById(R.id.castMiniController).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, ExpandedControllerActivity.class));
                }
            });
        }


        //To adjust the Ads on sliding up panel while playing song.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.panelAds);

        // Posted to the container's queue, so the margin is set after the pending layout work. The
        // panel's play area gets a bottom margin of R.dimen.ads_margin, converted to whole pixels.
        // Fresh MATCH_PARENT params replace the old ones, so any other settings in the old params
        // are dropped.
        container.post(() -> {
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.panelPlaySong);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params1.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.ads_margin));
            frameLayout.setLayoutParams(params1);
        });

    }

    /**
     * On each back-stack change, calls onResume directly on the fragment in
     * R.id.fragment_container so it can refresh. This is a plain method call, not a lifecycle
     * transition driven by the fragment manager.
     */
    public final void observeBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                //Here we are just getting the current instance of the fragment which was currently on
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // Resuming the fragment.
                currentFragment.onResume();

            }
        });

    }

    /**
     * Requests the storage permissions when they are not granted yet.
     */

    public final void requestStoragePermissions() {
        /*If the storage permissions are missing, we either show the rationale
         * or request them directly.*/
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Missing either permission leads here, but only the read permission is checked for a
            // rationale. Both branches request both permissions with permissionCallback; if both
            // are already held, the first screen is built at once.
            if (PermissionUtils.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar.make(slidingPanel, "MediaPlayer will need to read external storage to display songs on your device.", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionUtils.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainActivity.this.permissionCallback);
                    }
                }).show();

            } else {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCallback);
            }
        } else {
            runNavigationTarget();
        }
    }

    /**
     * Calls Context.getThemeResId through reflection. Any failure, such as the method not being
     * found or the call throwing, prints the trace and returns 0. onResume compares this value
     * with the stored theme, so 0 never matches a mapped style and leads to a recreate.
     */
    public int getCurrentThemeResId() {

        try {
            Method getThemeResId = Context.class.getMethod("getThemeResId");
            getThemeResId.setAccessible(true);
            return (int) getThemeResId.invoke(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }


    /**
     * This method is called when user clicked any navigation item.
     *
     * @param menuItem menu item selected
     */


    public final void handleNavigationItem(MenuItem menuItem) {

        // Cleared first so that only the Library and Favorites cases reach the delayed-navigation
        // block at the end.
        pendingNavigation = null;

        switch (menuItem.getItemId()) {
            case R.id.nav_library:
                //if user selected Library, we set the corresponding runnable.
                pendingNavigation = navigateToLibrary;
                break;
            // The equalizer opens at once when no interstitial is loaded. Otherwise the ad is
            // shown, and onAdClosed opens the equalizer when it sees pendingAction 2. Settings (3)
            // and the theme screen (1) follow the same pattern.
            case R.id.nav_equalizer:
                pendingAction = 2;

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    drawerLayout.closeDrawers();
                    ActivityLauncher.openEqualizer(this);
                }

                break;
            case R.id.nav_settings:

                //if user selected Settings, we open the settings
                pendingAction = 3;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    drawerLayout.closeDrawers();
                    ActivityLauncher.openSettings(this);
                }

                break;
            case R.id.nav_favoriteList:

                // Unlike the other ad cases, navigation is queued whether or not the ad shows, so
                // favorites replaces the fragment 350 ms later. When the ad closes, code 0 only
                // assigns the same Runnable again.
                pendingAction = 0;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                pendingNavigation = navigateToFavorites;
                break;

            // Opens the store listing for this package through the store app's URI scheme. If no
            // activity handles it, ActivityNotFoundException falls back to a web URL for the same
            // package.
            case R.id.nav_Rateapp: {
                navigationView.getMenu().findItem(R.id.nav_Rateapp).setChecked(true);
                drawerLayout.closeDrawers();
                Intent intent;
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }

                break;
            }

            // Sends a plain-text share through a system chooser. The body is a fixed line followed
            // by a store link built from the package name.
            case R.id.nav_shareapp: {

                navigationView.getMenu().findItem(R.id.nav_shareapp).setChecked(true);

                drawerLayout.closeDrawers();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String subject = "Subject Here";
                String bodytext = "";
                String pname = getPackageName();
                String link = "https://play.google.com/store/apps/details?id=" + pname + "&hl=en";
                bodytext = "Install this new Music Player" + "\n" + link;
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, bodytext);
                Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                startActivity(shareIntent);
                break;

            }
            // The target address comes from the string resource R.string.moreApps, so changing the
            // link needs no code change.
            case R.id.nav_Moreapp: {

                navigationView.getMenu().findItem(R.id.nav_Moreapp).setChecked(true);

                drawerLayout.closeDrawers();


                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getResources().getString(R.string.moreApps)));
                startActivity(intent);
                break;
            }
            case R.id.nav_theme:
                pendingAction = 1;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    navigationView.getMenu().findItem(R.id.nav_theme).setChecked(true);
                    drawerLayout.closeDrawers();
                    Intent intent1 = new Intent(activityInstance, DemoTheameActivity.class);
                    startActivity(intent1);
                }

                break;
        }

        // Reached only for Library and Favorites. The item is checked and the drawer closed at
        // once, while the fragment swap runs 350 ms later.
        if (pendingNavigation != null) {
            //If a pending navigation is set (library or favorites),
            //then we check the corresponding item.
            menuItem.setChecked(true);
            drawerLayout.closeDrawers();
            //Running the pending navigation after a delay of 350 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.getPendingNavigation(MainActivity.this).run();
                }
            }, 350);
        }
    }


    /* Sets the listener that is called when user selects any item from navigation view.*/
    public final void setNavigationListener(NavigationView navigationView) {
        // Returning true marks the selection as handled, so the NavigationView shows the item as
        // selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                MainActivity.dispatchNavigationItem(MainActivity.this, menuItem);

                return true;
            }

        });
    }

    /**
     * Sets icons on eight menu items by id; each id must exist in the inflated menu, or findItem
     * returns null.
     */
    public final void setNavigationIcons(NavigationView navigationView) {

        navigationView.getMenu().findItem(R.id.nav_library).setIcon(R.drawable.ic_d_library);
        navigationView.getMenu().findItem(R.id.nav_favoriteList).setIcon(R.drawable.ic_d_favourite);

        navigationView.getMenu().findItem(R.id.nav_equalizer).setIcon(R.drawable.ic_d_equalizer);
        navigationView.getMenu().findItem(R.id.nav_shareapp).setIcon(R.drawable.ic_d_share);
        navigationView.getMenu().findItem(R.id.nav_Rateapp).setIcon(R.drawable.ic_d_rate);
        navigationView.getMenu().findItem(R.id.nav_Moreapp).setIcon(R.drawable.ic_d_more);
        navigationView.getMenu().findItem(R.id.nav_theme).setIcon(R.drawable.ic_d_theme);

        navigationView.getMenu().findItem(R.id.nav_settings).setIcon(R.drawable.ic_d_settings);


    }

    /**
     * Counterpart of the hide step in onCreate: the panel comes back as soon as a playback change
     * leaves a current song set.
     */
    @Override
    public void onPlaybackStateChanged() {
        super.onPlaybackStateChanged();
        if (!slidingPanel.isPanelVisible() && PlaybackManager.getCurrentSong() != null) {
            // Showing the panel
            slidingPanel.showPanel();
        }
    }

    /**
     * The result is also passed straight to whichever fragment is in R.id.fragment_container,
     * after the default dispatch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on to the current fragment.
        getSupportFragmentManager().findFragmentById(R.id.fragment_container).onActivityResult(requestCode, resultCode, data);
    }

    //Forwarding the permission result to PermissionUtils.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called; PermissionUtils gets the result and is given permissionCallback
        // when a request is made.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles only one step per press: it collapses an expanded panel first, then closes an open
     * drawer, and only then falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        //checking if the sliding layout is expanded, if true we collapse it.
        if (slidingPanel.isExpanded()) slidingPanel.collapsePanel();
            // Closing the drawer if it is open.
        else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    // Checks if we are already on a root fragment.
    public final boolean isOnRootFragment() {
        //Here we are just getting the current instance of the fragment which was currently on
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A null fragment fails every instanceof test and yields false, so an empty container
        // counts as not being on a root screen.
        if (currentFragment instanceof MainFragment || currentFragment instanceof FavoritesFragment || currentFragment instanceof HomeFragment) {
            return true;
        }
        return false;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated here; returning true still lets the menu show whatever items super
        // added.
        super.onCreateOptionsMenu(menu);


        return true;
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // On a root fragment the home button opens the drawer. Elsewhere, calling
            // super.onBackPressed skips this class's override, so the panel and drawer checks are
            // bypassed.
            case android.R.id.home: {
                if (isOnRootFragment()) {
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    super.onBackPressed();
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);

        }

    }


    /**
     * Called from onCreate, from requestStoragePermissions when permissions are already held, and
     * from the grant callback. Example: the action "navigate_album" runs navigateToAlbums, while a
     * null or unknown action runs navigateToLibrary. Each call then starts a new
     * BaseActivity.StartupTask.
     */
    public final void runNavigationTarget() {
        Runnable navigation = navigationTargets.get(intentAction);
        if (navigation == null) {
            navigation = navigateToLibrary;
        }
        navigation.run();
        (new BaseActivity.StartupTask()).execute("");

    }


    /**
     * Runs on every resume, so each return to this screen requests a new ad and installs a new
     * listener that replaces the old one.
     */
    public final void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Code 0 only assigns pendingNavigation and runs nothing; handleNavigationItem
                // already posted the favorites navigation.
                if (pendingAction == 0) {

                    pendingNavigation = navigateToFavorites;

                } else if (pendingAction == 1) {
                    navigationView.getMenu().findItem(R.id.nav_theme).setChecked(true);
                    drawerLayout.closeDrawers();
                    Intent intent1 = new Intent(MainActivity.this.activityInstance, DemoTheameActivity.class);
                    startActivity(intent1);
                } else if (pendingAction == 2) {
                    drawerLayout.closeDrawers();
                    ActivityLauncher.openEqualizer(MainActivity.this);
                } else if (pendingAction == 3) {
                    drawerLayout.closeDrawers();
                    ActivityLauncher.openSettings(MainActivity.this);

                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("AdsTAG", "Failed to load Ads");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }


    /**
     * Each resume reloads the interstitial. If another activity was started from here since the
     * last resume, the stored theme is compared with the one in use.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInterstitialAd();

        // Recreating the activity when the selected theme changed while another activity was started.
        if (recreateOnResume) {

            // Theme1 through Theme17 are mapped. Any other name leaves themeResId at 0.
            String theme = LibrarySettings.getString(getApplicationContext(), "theme");
            // Stays 0 when the stored name matches none of the cases.
            int themeResId = 0;
            switch (theme) {

                case "Theme1":
                    themeResId = R.style.Theme1;
                    break;
                case "Theme2":
                    themeResId = R.style.Theme2;
                    break;
                case "Theme3":
                    themeResId = R.style.Theme3;
                    break;
                case "Theme4":
                    themeResId = R.style.Theme4;
                    break;
                case "Theme5":
                    themeResId = R.style.Theme5;
                    break;
                case "Theme6":
                    themeResId = R.style.Theme6;
                    break;
                case "Theme7":
                    themeResId = R.style.Theme7;
                    break;
                case "Theme8":
                    themeResId = R.style.Theme8;
                    break;
                case "Theme9":
                    themeResId = R.style.Theme9;
                    break;
                case "Theme10":
                    themeResId = R.style.Theme10;
                    break;
                case "Theme11":
                    themeResId = R.style.Theme11;
                    break;
                case "Theme12":
                    themeResId = R.style.Theme12;
                    break;
                case "Theme13":
                    themeResId = R.style.Theme13;
                    break;
                case "Theme14":
                    themeResId = R.style.Theme14;
                    break;
                case "Theme15":
                    themeResId = R.style.Theme15;
                    break;
                case "Theme16":
                    themeResId = R.style.Theme16;
                    break;
                case "Theme17":
                    themeResId = R.style.Theme17;
                    break;

            }
            //here check if current theme varies from newly selected theme, if then it will recreate
            if (themeResId != getCurrentThemeResId()) {
                recreate();
            }

        }
        // Cleared after any recreate() request. The recreated instance therefore sees false and
        // does not recreate again.
        recreateOnResume = false;

    }

    /**
     * Every single-argument startActivity call from this class goes through here, including share,
     * rate, more-apps and the now-playing screen. Returning from any of them therefore triggers
     * the theme check in onResume.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        recreateOnResume = true;
    }

}
