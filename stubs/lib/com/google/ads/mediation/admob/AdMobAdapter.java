// Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK: the key of the AdMob
// network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
