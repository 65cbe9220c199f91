package com.fenviren.player.audioplayer.massagebite.CustomClass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A plain ViewPager used by the main screen's tabs.
 */
public class CustomViewPager1 extends ViewPager {

    public CustomViewPager1(Context context) {
        super(context);
    }

    public CustomViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
