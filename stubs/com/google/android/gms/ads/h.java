// Stand-in for AdMob's MobileAds, under its shrunk name: there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static void a(Context context, String applicationId) {
    }
}
