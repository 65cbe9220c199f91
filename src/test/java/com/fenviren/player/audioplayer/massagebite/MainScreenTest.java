/*
 * Exercises MainActivity's shell around the library. The tests cover the settings written at first
 * launch, the storage-permission request and its snackbar, the intent actions that choose the
 * fragment in fragment_container, and drawer items that may show the loaded interstitial ad before
 * opening their screen. They also cover theme changes that recreate the activity, the back and
 * home keys, the cast mini controller, and how back-stack changes and activity results reach the
 * shown fragment. The helpers read the container's fragment and the next started activity, which
 * lets each assertion name a screen by its class.
 */
package com.fenviren.player.audioplayer.massagebite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.fenviren.player.audioplayer.massagebite.Acitivitices.DemoEqActivity;
import com.fenviren.player.audioplayer.massagebite.Acitivitices.NowPlayingActivity;
import com.fenviren.player.audioplayer.massagebite.Acitivitices.SettingsActivity;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.playback.PlaybackManager;
import app.ui.album.FavoritesFragment;
import app.ui.album.FolderDetailFragment;
import app.ui.album.MainFragment;
import app.utils.LibrarySettings;
import music.player.app.core.lib.fragments.AlbumDetailFragment;
import music.player.app.core.lib.fragments.ArtistDetailFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The snackbar text shown while read-storage access is missing.
     */
    static final String STORAGE_TEXT = "MediaPlayer will need to read external storage to display songs on your device.";

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * launches. Explicit intents report their class name, implicit ones their action, and nothing
     * started gives null.
     */
    static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    static void tap(MainActivity activity, int item) {
        // Runs the drawer item as if it were selected, so it goes through the same handler as a
        // real tap.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void theFirstLaunchWritesTheDefaultsAndALaterOneKeepsChangedValues() {
        Host.setUp(true);
        Host.launch();
        String[] keys = {"equalizer", "theme", "FirstLaunch"};
        // The first launch writes equalizer "0", theme Theme1 and FirstLaunch "1".
        assertEquals(Arrays.asList("0", "Theme1", "1"), Arrays.asList(Arrays.stream(keys).map(k -> LibrarySettings.getString(Host.app(), k)).toArray()));
        // Adding the two ints checks spinnerPos and bassboostLevel in one assertion against 0.
        assertEquals(0, LibrarySettings.getInt(Host.app(), "spinnerPos") + LibrarySettings.getInt(Host.app(), "bassboostLevel"));
        LibrarySettings.setString(Host.app(), "theme", "Theme4");
        LibrarySettings.setInt(Host.app(), "bassboostLevel", 300);
        // The second launch must not put Theme1 or 0 back over the changed values.
        Host.launch();
        assertEquals("Theme4", LibrarySettings.getString(Host.app(), "theme"));
        assertEquals(300, LibrarySettings.getInt(Host.app(), "bassboostLevel"));
    }

    @Test
    public void theStoragePermissionIsAskedForAndADenialKeepsAskingThroughTheSnackbar() {
        Host.setUp(false);
        MainActivity activity = Host.launch().get();
        // Without the permission, no fragment is placed in the container, and the launch itself
        // asks for READ_EXTERNAL_STORAGE.
        assertNull(shown(activity));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The denial comes back with request code 1, the one the activity is expected to use.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle(500);
        View screen = activity.getWindow().getDecorView();
        assertTrue(Host.texts(screen).contains(STORAGE_TEXT));
        // The snackbar text is still there 10 s later, so the prompt stays until it is acted on.
        Host.idle(10000);
        assertTrue(Host.texts(screen).contains(STORAGE_TEXT));
        Object denied = shadowOf(activity).getLastRequestedPermission();
        findButton(screen, "OK").performClick();
        // OK makes a new permission request, a different object from the denied one.
        assertNotSame(denied, shadowOf(activity).getLastRequestedPermission());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle(100);
        // Once access is granted, the main fragment is shown after 100 ms.
        assertTrue(shown(activity) instanceof MainFragment);
    }

    @Test
    public void aDueRationaleShowsTheSnackbarBeforeAsking() {
        Host.setUp(false);
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity activity = Host.launch().get();
        // When a rationale is due, the launch shows the snackbar and makes no request until OK is
        // pressed.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        findButton(activity.getWindow().getDecorView(), "OK").performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    /**
     * A depth-first search in child order that returns the first Button whose text matches,
     * ignoring case, or null when none does. Ignoring case matches "OK" whatever case the button
     * shows it in.
     */
    static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void eachIntentActionOpensItsScreen() {
        Host.setUp(true);
        // No action, an unknown action and navigate_library all fall back to MainFragment.
        // navigate_nowplaying also keeps MainFragment but starts NowPlayingActivity, which the
        // loop checks through next.
        Object[][] cases = {{null, MainFragment.class}, {"unknown", MainFragment.class}, {"navigate_library", MainFragment.class},
                {"navigate_album", AlbumDetailFragment.class}, {"navigate_artist", ArtistDetailFragment.class},
                {"navigate_folders", FolderDetailFragment.class}, {"navigate_nowplaying", MainFragment.class}};
        for (Object[] c : cases) {
            // The extra "x" gives every intent an extras bundle, even for actions that carry no
            // id.
            MainActivity activity = Host.launch(new Intent(Host.app(), MainActivity.class).setAction((String) c[0]).putExtra("x", 0)).get();
            assertSame(c[1], shown(activity).getClass());
            assertEquals("navigate_nowplaying".equals(c[0]) ? NowPlayingActivity.class.getName() : null, next(activity));
        }
    }

    @Test
    public void anAudioFileIsPlayedAfterTheLibraryLoads() {
        Host.setUp(true);
        Host.addSong("/sdcard/Download/tune.mp3", "Tune", "Band", "Album", 2000, 5000);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/1"), "audio/mpeg");
        // A content uri for the audio resolves to no activity, while the file uri below does. Its
        // resolving activity's class is set on the intent to build the launch.
        assertTrue(Host.app().getPackageManager().queryIntentActivities(view, 0).isEmpty());
        view.setDataAndType(Uri.parse("file:///sdcard/Download/tune.mp3"), "audio/mpeg");
        view.setClassName(Host.app(), Host.app().getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, view).setup();
        Host.idle(300);
        // At 300 ms nothing plays yet, and by 400 ms Tune plays, the main fragment is shown and
        // NowPlayingActivity has been started.
        assertNull(PlaybackManager.getCurrentSong());
        Host.idle(100);
        assertEquals("Tune", PlaybackManager.getCurrentSong().title);
        assertTrue(PlaybackManager.player.isPlaying());
        assertTrue(shown(controller.get()) instanceof MainFragment);
        assertEquals(NowPlayingActivity.class.getName(), next(controller.get()));
    }

    @Test
    public void libraryAndFavouritesSwapTheScreenAfterADelayAndCheckTheirItem() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        tap(activity, R.id.nav_favoriteList);
        // Favourites replaces the main fragment only after a delay of between 300 and 400 ms.
        Host.idle(300);
        assertTrue(shown(activity) instanceof MainFragment);
        Host.idle(100);
        assertTrue(shown(activity) instanceof FavoritesFragment);
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_favoriteList).isChecked());
        tap(activity, R.id.nav_library);
        Host.idle(400);
        assertTrue(shown(activity) instanceof MainFragment);
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_library).isChecked());
    }

    @Test
    public void theDrawerOpensEachScreenAndTheAdIsShownFirstWhenLoaded() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        Object[][] cases = {{R.id.nav_equalizer, DemoEqActivity.class}, {R.id.nav_settings, SettingsActivity.class},
                {R.id.nav_theme, DemoTheameActivity.class}};
        for (Object[] c : cases) {
            // While the ad is loaded, tapping an item consumes it and the screen still starts. A
            // fresh, unloaded InterstitialAd then lets the second tap open the screen directly.
            // loadInterstitialAd makes the ad ready for the next case.
            assertTrue(activity.interstitialAd.isLoaded());
            tap(activity, (int) c[0]);
            assertFalse(activity.interstitialAd.isLoaded());
            assertEquals(((Class<?>) c[1]).getName(), next(activity));
            activity.interstitialAd = new InterstitialAd(activity);
            tap(activity, (int) c[0]);
            assertEquals(((Class<?>) c[1]).getName(), next(activity));
            activity.loadInterstitialAd();
        }
        // loadInterstitialAd ran at the end of the last case, so favourites finds the ad loaded
        // and consumes it before swapping fragments.
        tap(activity, R.id.nav_favoriteList);
        assertFalse(activity.interstitialAd.isLoaded());
        Host.idle(400);
        assertTrue(shown(activity) instanceof FavoritesFragment);
    }

    @Test
    public void rateShareAndMoreAppsOpenTheirPages() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        tap(activity, R.id.nav_Rateapp);
        // Without activity checks, the market uri is started as is.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // With checks on and only a browser registered for the web page, the market intent has no
        // handler, and the store web uri is started instead.
        shadowOf(Host.app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(activity, R.id.nav_Rateapp);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Host.app()).checkActivities(false);

        tap(activity, R.id.nav_shareapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share wraps a SEND intent in a chooser, and the text must end with the store query for
        // this package plus &hl=en.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName() + "&hl=en"));
        tap(activity, R.id.nav_Moreapp);
        assertEquals(activity.getString(R.string.moreApps), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backCollapsesThePanelThenClosesTheDrawerThenTheScreen() {
        Host.setUp(true);
        Host.addSong("/sdcard/Music/a.mp3", "A", "B", "C", 2000, 1000);
        MainActivity activity = Host.launch().get();
        // Playing a song makes the sliding panel visible, so clicking it can expand it.
        PlaybackManager.play(activity, app.dataloaders.SongRepository.getSongs(activity, null, null, null), 0, 0, null, false);
        ((ViewGroup) activity.slidingPanel).getChildAt(1).performClick();
        assertTrue(activity.slidingPanel.isExpanded());
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back collapses the expanded panel and leaves the open drawer alone.
        activity.onBackPressed();
        assertFalse(activity.slidingPanel.isExpanded());
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // The drawer is checked closed only after Host.settle has run, and the activity is not
        // finishing.
        Host.settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With neither the panel nor the drawer open, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeOpensTheDrawerOnTheLibraryAndGoesBackElsewhere() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        // On the library screen, home opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Host.settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        activity = Host.launch(new Intent(Host.app(), MainActivity.class).setAction("navigate_artist").putExtra("artist_id", 1L)).get();
        // On the artist screen, the same home item finishes the activity instead.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAnyThemeRecreatesTheScreenWithItAndNoChangeDoesNot() {
        Host.setUp(true);
        ActivityController<MainActivity> main = Host.launch();
        // Drives all 17 themes. Item n-1 in the theme list maps to style Theme n.
        for (int n = 1; n <= 17; n++) {
            MainActivity before = main.get();
            tap(before, R.id.nav_theme);
            assertEquals(DemoTheameActivity.class.getName(), next(before));
            DemoTheameActivity themes = Robolectric.buildActivity(DemoTheameActivity.class).setup().get();
            ListView list = (ListView) ((ViewGroup) themes.findViewById(android.R.id.content)).getChildAt(0);
            shadowOf(list).performItemClick(n - 1);
            assertTrue(themes.isFinishing());
            main.pause().resume();
            Host.idle(1000);
            // Theme1 is the default written at first launch, so choosing it keeps the same
            // instance, and every other theme makes a new one.
            assertTrue(n == 1 ? main.get() == before : main.get() != before);
            assertEquals(getThemeId(n), main.get().getCurrentThemeResId());
            MainActivity after = main.get();
            tap(after, R.id.nav_settings);
            // A return from settings with no theme change must keep the same activity instance.
            main.pause().resume();
            Host.idle(100);
            assertSame(after, main.get());
        }
    }

    static int getThemeId(int n) {
        // Looks the style up by the name Theme plus n. getIdentifier gives 0 if no such style
        // exists.
        return Host.app().getResources().getIdentifier("Theme" + n, "style", Host.app().getPackageName());
    }

    @Test
    public void aCastSessionSwapsTheControlsAndTheMiniControllerOpensTheExpandedController() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        SessionManager sessions = CastContext.getSharedInstance(activity).getSessionManager();
        sessions.startSession(null);
        // A running cast session shows the mini controller, hides the quick controls and hides the
        // panel. Ending it puts all three back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.castMiniController).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.quickcontrols_container).getVisibility());
        assertFalse(activity.slidingPanel.isPanelVisible());
        activity.findViewById(R.id.castMiniController).performClick();
        assertEquals(ExpandedControllerActivity.class.getName(), next(activity));
        sessions.endCurrentSession(true);
        assertEquals(View.GONE, activity.findViewById(R.id.castMiniController).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickcontrols_container).getVisibility());
        assertTrue(activity.slidingPanel.isPanelVisible());
    }

    /**
     * A fragment that counts its onResume calls and keeps the data of the last result delivered to
     * it.
     */
    public static class Probe extends Fragment {
        int resumed;
        Intent result;

        @Override
        public void onResume() {
            super.onResume();
            resumed++;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = data;
        }
    }

    @Test
    public void aBackStackChangeResumesTheShownFragmentAndResultsReachIt() {
        Host.setUp(true);
        MainActivity activity = Host.launch().get();
        Probe probe = new Probe();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, probe).addToBackStack(null).commit();
        Host.idle(100);
        // A single replace from a resumed activity would resume the fragment once. Two means the
        // back-stack change resumes it again.
        assertEquals(2, probe.resumed);
        Intent data = new Intent("result");
        activity.onActivityResult(5, 0, data);
        // The result is delivered to the shown fragment with the same Intent object.
        assertSame(data, probe.result);
    }
}
