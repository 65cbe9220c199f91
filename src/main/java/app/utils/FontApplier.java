/*
 * Loads a typeface once from the assets. It then walks a view tree depth-first and sets the
 * typeface on each TextView, including subclasses such as Button.
 */
package app.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets one typeface from the app's assets on every TextView below a view group.
 */
public class FontApplier {
    public final Typeface typeface;

    public FontApplier(AssetManager assets, String file) {
        typeface = Typeface.createFromAsset(assets, file);
    }

    public void apply(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                // Recursion reaches nested layouts at any depth.
                apply((ViewGroup) child);
            }
        }
    }
}
