// Stand-in for the Google Mobile Ads SDK's AdManagerAdRequest (play-services-ads is not served
// here): no ad is ever loaded, so the content URL and targeting are accepted and not sent.
package com.google.android.gms.ads.admanager;

public final class AdManagerAdRequest {
    private AdManagerAdRequest() {}

    public static final class Builder {
        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
