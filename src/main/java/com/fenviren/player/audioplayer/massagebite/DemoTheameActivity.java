/*
 * Builds a plain ListView in code listing the names Theme1 through Theme17. A tap saves the tapped
 * name under the "theme" setting, which EqualizerTest reads back (Theme7 opens as R.style.Theme7),
 * then finishes and returns to the previous screen.
 */
package com.fenviren.player.audioplayer.massagebite;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.LibrarySettings;

/**
 * Lists Theme1..Theme17; a tap saves that theme and goes back.
 */
public class DemoTheameActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] themes = new String[17];
        for (int i = 0; i < themes.length; i++) {
            // The index is shifted by one, so position 0 is saved as "Theme1".
            themes[i] = "Theme" + (i + 1);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, themes));
        list.setOnItemClickListener((parent, view, position, id) -> {
            LibrarySettings.setString(this, "theme", themes[position]);
            finish();
        });
        setContentView(list);
    }
}
