/*
 * Static helpers that look up a colour state list or a drawable for a context and resource id.
 * Colours are delegated to ContextCompat, and drawables to AppCompat's shared
 * ResourceManagerInternal singleton.
 */
package app.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public abstract class CompatResources {
    public CompatResources() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Drawables are looked up through the single process-wide manager instance rather than the
        // context itself, so every caller shares that manager's lookups.
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
