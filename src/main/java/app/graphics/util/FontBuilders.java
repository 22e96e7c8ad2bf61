/*
 * Wraps a parcel file descriptor in a new platform Font.Builder, otherwise unconfigured.
 */
package app.graphics.util;

import android.graphics.fonts.Font;
import android.os.ParcelFileDescriptor;

public abstract class FontBuilders {
    public static Font.Builder createFontBuilder(ParcelFileDescriptor fd) {
        return new Font.Builder(fd);
    }
}
