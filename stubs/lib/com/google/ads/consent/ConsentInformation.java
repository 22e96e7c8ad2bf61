// Stand-in for the legacy Consent SDK's ConsentInformation. There is no consent server, so an
// update always reports that consent information is unavailable.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    static final String UNAVAILABLE = "consent information is unavailable";

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo(UNAVAILABLE);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        // Always true here; the real answer depends on the consent update.
        return true;
    }
}
