// Stand-in for the ads SDK's MobileAds (ad services are not rebuilt here): there is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
