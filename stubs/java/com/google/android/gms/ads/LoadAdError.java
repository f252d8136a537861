// Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads is not served here):
// the error every interstitial load fails with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
