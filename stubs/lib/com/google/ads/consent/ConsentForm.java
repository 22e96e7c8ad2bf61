// Stand-in for the legacy Consent SDK's ConsentForm. There is no consent server, so loading the
// form reports an error and the form never shows.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private ConsentFormListener listener = new ConsentFormListener() {
        };

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }

    public void load() {
        // Always fails here; the real form is fetched and then reported through
        // onConsentFormLoaded.
        listener.onConsentFormError(ConsentInformation.UNAVAILABLE);
    }

    public void show() {
    }
}
