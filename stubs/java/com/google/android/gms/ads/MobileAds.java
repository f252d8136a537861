// Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads is not served here):
// initialising does nothing, as no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
