// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves.
// No ad is ever served: initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
