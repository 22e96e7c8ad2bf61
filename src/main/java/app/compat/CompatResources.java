package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.k1_2;

import app.permission.DrawableLoader;

/**
 * Static helpers that load color state lists and drawables by resource id from a context.
 */
public abstract class CompatResources {
    public CompatResources() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return DrawableLoader.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return k1_2.g().i(context, resId);
    }
}
