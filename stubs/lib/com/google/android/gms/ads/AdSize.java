// Stand-in for the Google Mobile Ads SDK's AdSize: a banner width in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int width;

    AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
