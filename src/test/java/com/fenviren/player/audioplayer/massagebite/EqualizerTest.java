/*
 * Drives the equalizer screen under Robolectric, with DeviceEqualizer standing in for the platform
 * Equalizer: five bands over -1500..1500 mB and three presets. Each test opens the screen through
 * the main activity's drawer item. The tests then check the theme and toolbar, the on/off switch,
 * the preset and manual tabs, the band sliders, the bass and volume controls, and the ad shown on
 * leaving. Values read back from LibrarySettings and from the static EqualizerHolder effects show
 * that each control reaches both the audio effect and the saved setting. Reopening the screen
 * checks that saved values are restored.
 */
package com.fenviren.player.audioplayer.massagebite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenviren.player.audioplayer.massagebite.Acitivitices.DemoEqActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utils.LibrarySettings;
import musicplayer.library.audio.core.common.util.EqualizerHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {
    /** The device's equalizer: -1500..1500 mB, five bands, three named presets. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Static so a test can change the band count before open(). setUp resets it because a
         * static field outlives each test.
         */
        static short bands = 5;
        /**
         * Rows are indexed by preset number in the same order as the names: Normal, Rock, Jazz.
         */
        static final short[][] PRESETS = {{0, 0, 0, 0, 0}, {600, 300, -300, 300, 600}, {400, 200, 0, 200, -400}};
        /**
         * Each instance starts with all levels at 0 mB. usePreset and setBandLevel write here, and
         * getBandLevel reads back.
         */
        final short[] levels = new short[5];

        @Implementation
        protected short getNumberOfBands() {
            return bands;
        }

        @Implementation
        protected short[] getBandLevelRange() {
            return new short[]{-1500, 1500};
        }

        @Implementation
        protected int getCenterFreq(short band) {
            // Centre frequencies in milliHertz, the unit the Equalizer API uses. Only five entries
            // exist.
            return new int[]{60000, 230000, 910000, 3600000, 14000000}[band];
        }

        @Implementation
        protected int[] getBandFreqRange(short band) {
            // Each band covers half to double its centre frequency.
            return new int[]{getCenterFreq(band) / 2, getCenterFreq(band) * 2};
        }

        @Implementation
        protected short getNumberOfPresets() {
            return 3;
        }

        @Implementation
        protected String getPresetName(short preset) {
            return new String[]{"Normal", "Rock", "Jazz"}[preset];
        }

        @Implementation
        protected void usePreset(short preset) {
            System.arraycopy(PRESETS[preset], 0, levels, 0, 5);
        }

        @Implementation
        protected void setBandLevel(short band, short level) {
            levels[band] = level;
        }

        @Implementation
        protected short getBandLevel(short band) {
            return levels[band];
        }
    }

    @Before
    public void setUp() {
        // Grants storage and prepares the host before each test.
        Host.setUp(true);
        DeviceEqualizer.bands = 5;
    }

    /** Opens the equalizer as a user does: the drawer's Equalizer item. */
    static DemoEqActivity open() {
        // Fires the drawer item on a launched main activity, then builds the equalizer screen from
        // the intent that the item started. The screen therefore gets exactly what a user's tap
        // would send. The 100 ms idle lets posted work finish before the test reads the screen.
        MainActivity main = Host.launch().get();
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_equalizer, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DemoEqActivity activity = Robolectric.buildActivity(DemoEqActivity.class, intent).setup().get();
        Host.idle(100);
        return activity;
    }

    static List<Integer> progress(DemoEqActivity activity) {
        List<Integer> progress = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Always reads five bars, including ones hidden for a device with fewer bands.
            progress.add(activity.bandSeekBars[i].getProgress());
        }
        return progress;
    }

    static void touch(View view, float x, float y) {
        // A down followed by an up at the same point. On the round bars, the down sets and reports
        // progress from the point, and the up reports stop.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void itOpensInTheSavedThemeWithItsTitleAndABackArrow() {
        // Both settings are written before open(), so the screen reads them while it is created.
        LibrarySettings.setString(Host.app(), "FirstLaunch", "1");
        LibrarySettings.setString(Host.app(), "theme", "Theme7");
        DemoEqActivity activity = open();
        // The saved name "Theme7" must select the R.style.Theme7 resource.
        assertEquals(R.style.Theme7, (int) shadowOf(activity).callGetThemeResId());
        assertEquals("Equalizer", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void theSwitchTurnsTheEffectsAndSlidersOnAndOffAndIsRestored() {
        DemoEqActivity activity = open();
        // In a fresh run no "equalizer" setting is saved, so the sliders start disabled.
        assertFalse(activity.bandSeekBars[0].isEnabled());
        activity.equalizerSwitch.performClick();
        assertEquals("1", LibrarySettings.getString(activity, "equalizer"));
        assertTrue(EqualizerHolder.equalizer.getEnabled() && EqualizerHolder.bassBoost.getEnabled());
        assertTrue(activity.bandSeekBars[0].isEnabled() && activity.bassBoostSeekBar.isEnabled() && activity.bassSeekBar.isEnabled());
        // The panel is hidden while the switch is on and shown again once it is off.
        assertEquals(View.GONE, activity.equalizerPanel.getVisibility());
        // A newly opened screen restores the saved "1" as a checked switch.
        assertTrue(open().equalizerSwitch.isChecked());
        activity.equalizerSwitch.performClick();
        assertEquals("0", LibrarySettings.getString(activity, "equalizer"));
        assertFalse(EqualizerHolder.equalizer.getEnabled() || EqualizerHolder.bassBoost.getEnabled());
        assertFalse(activity.bandSeekBars[4].isEnabled() || activity.bassBoostSeekBar.isEnabled() || activity.volumeSeekBar.isEnabled());
        assertEquals(View.VISIBLE, activity.equalizerPanel.getVisibility());
        assertFalse(open().equalizerSwitch.isChecked());
    }

    @Test
    public void presetTabsApplyTheirLevelsAndTheManualTabShowsTheSavedOnes() {
        // Saved manual levels for bands 1 and 2; the keys are numbered from 1.
        LibrarySettings.setInt(Host.app(), "progress1", 600);
        LibrarySettings.setInt(Host.app(), "progress2", 600);
        DemoEqActivity activity = open();
        TabLayout tabs = activity.tabLayout;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Adjust Manually", "Normal", "Rock", "Jazz"), names);
        // The manual tab comes first and shows saved levels mapped from -1500..1500 onto 0..100.
        // For example, 600 mB gives (600 + 1500) / 30 = 70, and an unsaved 0 mB gives 50.
        assertEquals(Arrays.asList(70, 70, 50, 50, 50), progress(activity));
        // Tab 2 is Rock, preset row 1 {600, 300, -300, 300, 600}, which maps to 70, 60, 40, 60,
        // 70.
        tabs.getTabAt(2).select();
        assertEquals(600, EqualizerHolder.equalizer.getBandLevel((short) 4));
        assertEquals(Arrays.asList(70, 60, 40, 60, 70), progress(activity));
        // Going back to the manual tab puts the saved levels back on both the bars and the
        // equalizer.
        tabs.getTabAt(0).select();
        assertEquals(Arrays.asList(70, 70, 50, 50, 50), progress(activity));
        assertEquals(600, EqualizerHolder.equalizer.getBandLevel((short) 0));
    }

    @Test
    public void bandSlidersAreLabelledSetTheirBandAndKeepManualLevels() {
        DemoEqActivity activity = open();
        List<String> labels = new ArrayList<>();
        for (TextView label : activity.bandLabels) {
            labels.add(label.getText().toString());
        }
        // Labels are derived from the centre frequencies in milliHertz. For example, 60000 gives
        // "60Hz" and 3600000 gives "3k".
        assertEquals(Arrays.asList("60Hz", "230Hz", "910Hz", "3k", "14k"), labels);
        // Progress 70 maps to -1500 + 70 * 30 = 600 mB. Bar index 3 is saved under "progress4"
        // because the keys are one-based.
        activity.onProgressChanged(activity.bandSeekBars[3], 70, true);
        assertEquals(600, EqualizerHolder.equalizer.getBandLevel((short) 3));
        assertEquals(600, LibrarySettings.getInt(activity, "progress4"));
        assertEquals(70, (int) progress(open()).get(3));
        // A slider move made while the Normal preset tab is selected still sets the band and saves
        // it: progress 0 gives -1500 mB.
        activity.tabLayout.getTabAt(1).select();
        activity.onProgressChanged(activity.bandSeekBars[0], 0, true);
        assertEquals(-1500, EqualizerHolder.equalizer.getBandLevel((short) 0));
        assertEquals(0, LibrarySettings.getInt(activity, "progress1"));

        // With 3 bands, bars 0..2 show and the slots for bands 3 and 4 are hidden along with their
        // labels.
        DeviceEqualizer.bands = 3;
        activity = open();
        assertEquals(View.VISIBLE, activity.bandSeekBars[2].getVisibility());
        assertEquals(View.GONE, activity.bandSeekBars[3].getVisibility());
        assertEquals(View.GONE, activity.bandLabels[4].getVisibility());

        // With 6 bands, all five slots show; the screen has no sixth slot.
        DeviceEqualizer.bands = 6;
        assertEquals(View.VISIBLE, open().bandSeekBars[4].getVisibility());
    }

    @Test
    public void theBassSliderAndRoundBarSetTheStrengthAndWithoutABassBoostAreHidden() {
        DemoEqActivity activity = open();
        // The linear bass slider's progress becomes the strength unchanged: 500 gives 500.
        activity.bassBoostSeekBar.setProgress(500);
        assertEquals(500, EqualizerHolder.bassBoost.getRoundedStrength());
        assertEquals(500, LibrarySettings.getInt(activity, "bassboostLevel"));
        assertEquals(500, open().bassBoostSeekBar.getProgress());
        View bar = activity.bassSeekBar;
        // A touch at the right edge, mid-height, is 90 degrees from 12 o'clock, so the round bar
        // gives 25, which becomes the strength.
        touch(bar, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals(25, EqualizerHolder.bassBoost.getRoundedStrength());
        assertEquals(25, LibrarySettings.getInt(activity, "bassboostLevel"));
        // Without a bass boost, its slider and label are hidden, but the switch still enables the
        // equalizer on its own.
        EqualizerHolder.bassBoost = null;
        activity = open();
        assertEquals(View.GONE, activity.bassBoostSeekBar.getVisibility());
        assertEquals(View.GONE, activity.bassBoostLabel.getVisibility());
        activity.equalizerSwitch.performClick();
        assertTrue(EqualizerHolder.equalizer.getEnabled());
        // Without an equalizer, only the manual tab is left.
        EqualizerHolder.equalizer = null;
        assertEquals(1, open().tabLayout.getTabCount());
    }

    @Test
    public void theVolumeBarOpensAtTheMusicVolumeAndSetsIt() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 3 before opening. The expected progress is 300 / max in integer
        // division; for example, max 15 gives 20.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        DemoEqActivity activity = open();
        assertEquals(300 / max, activity.volumeSeekBar.progress);
        View bar = activity.volumeSeekBar;
        // A touch at the bottom centre is 180 degrees, which gives progress 50. The volume becomes
        // 50 * max / 100; for example, max 15 gives 7.
        touch(bar, bar.getWidth() / 2f, bar.getHeight());
        assertEquals(50 * max / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(50 * max / 100, LibrarySettings.getInt(activity, "volumeLevel"));
    }

    @Test
    public void backAndHomeShowTheLoadedAdFirstThenClose() {
        DemoEqActivity activity = open();
        // The ad is loaded once the screen opens. Back and home each consume it and finish the
        // screen.
        assertTrue(activity.interstitialAd.isLoaded());
        activity.onBackPressed();
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());
        activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());
    }
}
