// Stand-in for an icon-drawing library that no registry serves: builds a plain solid circle in
// the given colour for any icon type.
package iconlib.drawable.builder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class IconBuilder {
    public enum IconType {
        SHUFFLE
    }

    public IconType icon;
    public int color;

    public static IconBuilder create(Context context) {
        return new IconBuilder();
    }

    public IconBuilder setIcon(IconType icon) {
        this.icon = icon;
        return this;
    }

    public IconBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        shape.setSize(48, 48);
        return shape;
    }
}
