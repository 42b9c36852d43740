package c.a.a.a;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The app's own helper, which the shrinker moved into this class: the theme editor's key drawables.
 */
public class a_2 {
    /** Colours shape and returns an empty StateListDrawable, which the caller fills with its key states. */
    public static StateListDrawable m(GradientDrawable shape, int color) {
        shape.setColor(color);
        return new StateListDrawable();
    }
}
