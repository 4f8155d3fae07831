// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry serves: it lets
// AdController run. Nothing is fetched; loads answer on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
