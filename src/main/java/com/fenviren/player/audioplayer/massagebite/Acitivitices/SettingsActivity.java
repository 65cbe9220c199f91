/*
 * Shows one switch as the whole screen and writes the remember-last-tab flag whenever it is
 * flipped.
 */
package com.fenviren.player.audioplayer.massagebite.Acitivitices;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.utils.LibrarySettings;

/**
 * The settings screen: whether the library remembers its last tab.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibrarySettings settings = LibrarySettings.getInstance(this);
        SwitchCompat saveTab = new SwitchCompat(this);
        saveTab.setText("Remember last tab");
        // The switch is checked before its listener is attached, so opening the screen writes
        // nothing. Each flip after that saves at once through apply.
        saveTab.setChecked(settings.isSaveTabEnabled());
        saveTab.setOnCheckedChangeListener((button, checked) -> settings.setSaveTabEnabled(checked));
        setContentView(saveTab);
    }
}
