/*
 * Shows a screen that drives the shared equalizer and bass-boost effects held in EqualizerHolder's
 * static fields, and the system music volume. onCreate applies the saved theme, finds the views,
 * reads saved levels from LibrarySettings and sizes the UI to the equalizer's band count and level
 * range. Tab 0 stands for manual levels and each later tab for one built-in preset. Slider
 * callbacks on this same object push changes to the effects and save them, and the switch turns
 * the effects and controls on or off. An interstitial ad is loaded at creation and shown on the
 * first back press if it is ready.
 */
package com.fenviren.player.audioplayer.massagebite.Acitivitices;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.fenviren.player.audioplayer.massagebite.R;
import com.fenviren.player.audioplayer.massagebite.widgets.CircularSeekBar;

import musicplayer.library.audio.core.common.util.EqualizerHolder;
import app.utils.LibrarySettings;

import java.util.ArrayList;

/**
 * One instance listens to every slider and the switch, and tells the senders apart by comparing
 * them with its own fields, so those fields must be set before any callback arrives.
 */
public class DemoEqActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, CircularSeekBar.CircularSeekBarListener {
    /**
     * Static, so it is shared by all instances and keeps an earlier instance's count when the
     * equalizer is null now; it starts at 0, which hides all five band bars.
     */
    public static int numberOfBands;
    public Context context;
    public Activity activity;
    public TabLayout tabLayout;
    public TextView bassBoostLabel = null;
    public CircularSeekBar bassSeekBar, volumeSeekBar;
    public SeekBar bassBoostSeekBar = null;
    public SwitchCompat equalizerSwitch = null;
    public FrameLayout equalizerPanel;
    /**
     * Defaults used until onCreate reads the equalizer's real band level range; both scaling
     * formulas divide by or multiply with their difference.
     */
    public int bandLevelMin = 0;
    public int bandLevelMax = 100;
    public LinearLayout equalizerLayout, linearLayout, bassLayout;
    /**
     * Fixed at five slots, so any band beyond the fifth gets no slider.
     */
    public SeekBar[] bandSeekBars = new SeekBar[5];
    public TextView[] bandLabels = new TextView[5];
    public ArrayList<String> presetNames = new ArrayList<>();
    public InterstitialAd interstitialAd;

    /**
     * The band fields hold the manual levels read from settings in onCreate; band changes are
     * written to settings but not back into these fields.
     */
    public int band1Level, band2Level, band3Level, band4Level, band5Level, bassBoostLevel;


    public void updateBassBoostSlider() {
        // The saved strength is used as the progress value directly, with no scaling.
        bassBoostSeekBar.setProgress(EqualizerHolder.equalizer != null ? bassBoostLevel : 0);
    }

    public void updateBandSliders() {
        for (int i = 0; i < numberOfBands && i < 5; i++) {
            int bandLevel = 0;
            if (EqualizerHolder.equalizer != null) {
                // Tab 0 shows the stored manual levels; any other tab reads the level the active
                // preset has just set on the equalizer.
                if (tabLayout.getSelectedTabPosition() != 0) { // a preset is selected.
                    bandLevel = EqualizerHolder.equalizer.getBandLevel((short) i);
                } else {
                    if (i == 0) {
                        bandLevel = band1Level;
                    } else if (i == 1) {
                        bandLevel = band2Level;
                    } else if (i == 2) {
                        bandLevel = band3Level;
                    } else if (i == 3) {
                        bandLevel = band4Level;
                    } else if (i == 4) {
                        bandLevel = band5Level;
                    }
                }
            }

            // Maps a level onto 0..100 with 50 as zero. For example, with a range of -1500..1500
            // and a level of 600, this gives 50 + 60000 / 3000 = 70.
            int scaledBandLevel = 50 + (bandLevel * 100 / (bandLevelMax - bandLevelMin));

            // setProgress also calls onProgressChanged, so refreshing writes these levels back to
            // the equalizer and, on tab 0, to settings.
            bandSeekBars[i].setProgress(scaledBandLevel);
        }
    }

    public void refreshSliders() {
        updateBandSliders();
        updateBassBoostSlider();
    }

    public String formatBandRange(int[] range) {
        // Uses only the lower edge of the range.
        return formatFrequency(range[0]);
    }

    /**
     * Goes only two levels deep, covering the children and their direct children; views nested
     * deeper keep their enabled state.
     */
    public void setLayoutsEnabled(LinearLayout layout, boolean isEnabled) {
        for (int i1 = 0; i1 < layout.getChildCount(); i1++) {
            View child = layout.getChildAt(i1);
            child.setEnabled(isEnabled);

            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) child;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    view.setEnabled(isEnabled);
                }
            }
        }
    }

    /**
     * fromUser is not checked, so programmatic setProgress calls take the same path as drags.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar == bassBoostSeekBar) {
            short strength = 0;
            // With no bass-boost effect, strength stays 0 and 0 is saved.
            if (EqualizerHolder.bassBoost != null) {
                EqualizerHolder.bassBoost.setEnabled(progress > 0);
                strength = (short) progress;
                EqualizerHolder.bassBoost.setStrength(strength);

            }

            LibrarySettings.setInt(context, "bassboostLevel", strength);

        } else if (EqualizerHolder.equalizer != null) {
            // Inverse of the mapping in updateBandSliders. With -1500..1500 and progress 70, this
            // gives -1500 + 3000 * 70 / 100 = 600. Integer division truncates.
            int level = bandLevelMin + ((bandLevelMax - bandLevelMin) * progress / 100);
            // Finds which band slider fired. If the equalizer is null, band changes are dropped
            // and nothing is saved.
            for (int band = 0; band < numberOfBands; band++) {
                if (bandSeekBars[band] == seekBar) {
                    EqualizerHolder.equalizer.setBandLevel((short) band, (short) level);
                    String key = "";
                    // Levels are saved only on the manual tab, so moving a slider while a preset
                    // is active changes the sound without saving anything.
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        switch (band) {
                            case 0:
                                key = "progress1";
                                break;

                            case 1:
                                key = "progress2";
                                break;

                            case 2:
                                key = "progress3";
                                break;

                            case 3:
                                key = "progress4";
                                break;

                            case 4:
                                key = "progress5";
                                break;

                            default:
                                return;

                        }
                        LibrarySettings.setInt(context, key, level);
                    }

                    return;
                }
            }
        }
    }

    /**
     * Takes an equalizer frequency in milliHertz. 60000 gives "60Hz" and 3600000 gives "3k", since
     * the division truncates, and anything below 1000 gives an empty label.
     */
    public String formatFrequency(int milliHertz) {
        if (milliHertz < 1000) {
            return "";
        }
        if (milliHertz < 1000000) {
            return (milliHertz / 1000) + "Hz";
        }
        return (milliHertz / 1000000) + "k";
    }

    public final void setVolume(int percent) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down. With a maximum of 15, 50 percent gives index 7.
        int volumeIndex = (percent * streamMaxVolume) / 100;
        LibrarySettings.setInt(context, "volumeLevel", volumeIndex);
        // The flags value 0 sets the volume without asking the system to show its volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, 0);
    }

    @Override
    public void onSeekBarStartCircular(CircularSeekBar seekBar) {


    }

    @Override
    public void onSeekBarProgressCircular(CircularSeekBar seekBar, int progress, boolean fromUser) {

        if (seekBar == bassSeekBar) {
            short strength = 0;
            if (EqualizerHolder.bassBoost != null) {
                EqualizerHolder.bassBoost.setEnabled(progress > 0);

                strength = (short) progress;
                EqualizerHolder.bassBoost.setStrength(strength);
            }
            LibrarySettings.setInt(context, "bassboostLevel", strength);
        } else {
            // Any circular bar other than the bass bar is treated as the volume bar.
            setVolume(progress);
        }

    }

    @Override
    public void onSeekBarStopCircular(CircularSeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar != bassBoostSeekBar) {
            for (int band = 0; band < numberOfBands; band++) {
                if (tabLayout.getSelectedTabPosition() == 0) {
                    tabLayout.setSelected(true);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public final void setupAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad runs the back path again so the screen can leave after the ad is
                // dismissed.
                onBackPressed();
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

    @Override
    public void onBackPressed() {
        // Shows the ad in place of leaving when one is loaded; otherwise the normal back handling
        // runs.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The flag is saved as the string "1" or "0", and onCreate compares it against "1".
            LibrarySettings.setString(context, "equalizer", "1");
            if (EqualizerHolder.equalizer != null) EqualizerHolder.equalizer.setEnabled(true);
            if (EqualizerHolder.bassBoost != null) EqualizerHolder.bassBoost.setEnabled(true);
            setLayoutsEnabled(equalizerLayout, true);
            setLayoutsEnabled(linearLayout, true);
            setLayoutsEnabled(bassLayout, true);

            // The panel is hidden while the effects are on and shown while they are off.
            equalizerPanel.setVisibility(View.GONE);

        } else {
            LibrarySettings.setString(context, "equalizer", "0");
            if (EqualizerHolder.equalizer != null) EqualizerHolder.equalizer.setEnabled(false);
            if (EqualizerHolder.bassBoost != null) EqualizerHolder.bassBoost.setEnabled(false);

            setLayoutsEnabled(equalizerLayout, false);
            setLayoutsEnabled(linearLayout, false);
            setLayoutsEnabled(bassLayout, false);

            equalizerPanel.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String theme = LibrarySettings.getString(getApplicationContext(), "theme");
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it; unknown names keep the manifest theme.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demoactivity_equalizer);

        interstitialAd = new InterstitialAd(DemoEqActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.sample_interstitial_ads_id));
        setupAds();

        activity = this;
        context = this;

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Equalizer);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        equalizerPanel = findViewById(R.id.panelEqualizer);

        equalizerLayout = findViewById(R.id.llequalizer);
        linearLayout = findViewById(R.id.linear);
        bassLayout = findViewById(R.id.llBAss);

        equalizerSwitch = findViewById(R.id.switchAB);
        equalizerSwitch.setOnCheckedChangeListener(this);

        band1Level = LibrarySettings.getInt(context, "progress1");
        band2Level = LibrarySettings.getInt(context, "progress2");
        band3Level = LibrarySettings.getInt(context, "progress3");
        band4Level = LibrarySettings.getInt(context, "progress4");
        band5Level = LibrarySettings.getInt(context, "progress5");
        if (LibrarySettings.getString(context, "equalizer").equals("1")) {
            setLayoutsEnabled(equalizerLayout, true);
            setLayoutsEnabled(linearLayout, true);
            setLayoutsEnabled(bassLayout, true);
            // setChecked fires onCheckedChanged, which repeats the same enabling and also writes
            // the flag again.
            equalizerSwitch.setChecked(true);
            try {
                // A null effect here throws, and the catch absorbs it, unlike the null checks in
                // the other branch.
                EqualizerHolder.equalizer.setEnabled(true);
                EqualizerHolder.bassBoost.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            setLayoutsEnabled(equalizerLayout, false);
            setLayoutsEnabled(linearLayout, false);
            setLayoutsEnabled(bassLayout, false);
            equalizerSwitch.setChecked(false);
            try {
                if (EqualizerHolder.equalizer != null) {
                    EqualizerHolder.equalizer.setEnabled(false);
                }
                if (EqualizerHolder.bassBoost != null) {
                    EqualizerHolder.bassBoost.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bassSeekBar = (CircularSeekBar) findViewById(R.id.seekBarBass);
        volumeSeekBar = (CircularSeekBar) findViewById(R.id.seekBarVolume);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Float division keeps the fraction. For example, 7 of 15 gives about 46.7, which the cast
        // truncates to 46.
        float volumeLevel = curVolume / maxVolume * 100;

        volumeSeekBar.setProgress((int) volumeLevel);

        bassSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        bassBoostSeekBar = (SeekBar) findViewById(R.id.bass_boost);
        bassBoostSeekBar.setOnSeekBarChangeListener(this);
        bassBoostLabel = (TextView) findViewById(R.id.bass_boost_label);

        bandSeekBars[0] = (SeekBar) findViewById(R.id.slider_1);
        bandLabels[0] = (TextView) findViewById(R.id.slider_label_1);
        bandSeekBars[1] = (SeekBar) findViewById(R.id.slider_2);
        bandLabels[1] = (TextView) findViewById(R.id.slider_label_2);
        bandSeekBars[2] = (SeekBar) findViewById(R.id.slider_3);
        bandLabels[2] = (TextView) findViewById(R.id.slider_label_3);
        bandSeekBars[3] = (SeekBar) findViewById(R.id.slider_4);
        bandLabels[3] = (TextView) findViewById(R.id.slider_label_4);
        bandSeekBars[4] = (SeekBar) findViewById(R.id.slider_5);
        bandLabels[4] = (TextView) findViewById(R.id.slider_label_5);
        TypedValue tv = new TypedValue();
        // Reads the current theme's primary color so the linear sliders match the chosen theme.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, tv, true);
        bandSeekBars[0].getThumb().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[0].getProgressDrawable().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[1].getThumb().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[1].getProgressDrawable().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[2].getThumb().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[2].getProgressDrawable().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[3].getThumb().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[3].getProgressDrawable().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[4].getThumb().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bandSeekBars[4].getProgressDrawable().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bassBoostSeekBar.getThumb().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        bassBoostSeekBar.getProgressDrawable().setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);

        // Tab positions are shifted by one against preset indices: tab 0 is manual, and preset i
        // sits at tab i + 1.
        presetNames.add("Adjust Manually");

        for (int i = 0; EqualizerHolder.equalizer != null && i < EqualizerHolder.equalizer.getNumberOfPresets(); ++i) {
            presetNames.add(EqualizerHolder.equalizer.getPresetName((short) i));
            Log.e("name", "" + EqualizerHolder.equalizer.getPresetName((short) i));
        }


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        for (String presetName : presetNames) {
            tabLayout.addTab(tabLayout.newTab().setText(presetName));
        }
        // Tab 0 is selected before the listener is attached, so this selection applies no preset.
        tabLayout.getTabAt(0).select();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int leftMargin = (int) getResources().getDimension(R.dimen.tab_left_margin);
            // The tab views live in the TabLayout's first child, the tab strip, and each tab gets
            // equal left and right margins.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            layoutParams.setMargins(leftMargin, 0, leftMargin, 0);
            tab.requestLayout();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions above 0 shift down by one, so tab 1 applies preset 0. Position 0
                // applies no preset: refreshing the sliders to the manual levels sets those bands.
                short preset = (short) tab.getPosition();
                if (tabLayout.getSelectedTabPosition() != 0) { // a preset is selected.
                    preset = (short) (tab.getPosition() - 1);
                    // If the equalizer is null, the tabs are only the manual one, so this line is
                    // reached only when presets exist.
                    EqualizerHolder.equalizer.usePreset(preset);
                }

                refreshSliders();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The level range must be known before refreshSliders scales levels; band bars get their
        // listener only here, so with no equalizer they never report changes.
        if (EqualizerHolder.equalizer != null) {
            short bandCount = EqualizerHolder.equalizer.getNumberOfBands();
            Log.e("band", bandCount + "");
            numberOfBands = bandCount;
            short[] bandLevelRange = EqualizerHolder.equalizer.getBandLevelRange();
            bandLevelMin = bandLevelRange[0];
            bandLevelMax = bandLevelRange[1];
            for (int j = 0; j < numberOfBands && j < 5; j++) {
                short bandIndex = (short) j;
                int[] bandFreqRange = EqualizerHolder.equalizer.getBandFreqRange(bandIndex);
                int centerFreq = EqualizerHolder.equalizer.getCenterFreq(bandIndex);
                bandSeekBars[j].setOnSeekBarChangeListener(this);
                bandLabels[j].setText(formatBandRange(bandFreqRange));
                // Overwrites the range label just set, so the center frequency is what shows.
                bandLabels[j].setText(formatFrequency(centerFreq));
            }

        }
        // Hides the slots past the band count; with more than five bands this loop does nothing.
        for (int band = numberOfBands; band < 5; band++) {
            bandSeekBars[band].setVisibility(View.GONE);
            bandLabels[band].setVisibility(View.GONE);
        }

        if (EqualizerHolder.bassBoost == null) {
            bassBoostSeekBar.setVisibility(View.GONE);
            bassBoostLabel.setVisibility(View.GONE);
        }
        // Read just before refreshSliders so the bass slider shows the saved strength.
        bassBoostLevel = LibrarySettings.getInt(context, "bassboostLevel");
        refreshSliders();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // There is no break or return after the home case, so super.onOptionsItemSelected also
        // runs and supplies the result.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
