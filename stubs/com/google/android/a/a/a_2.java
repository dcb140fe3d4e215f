// Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil, under its shrunk name.
package com.google.android.a.a;

import android.content.Context;

public class a_2 {

    // the player service is always there
    public static b a(Context context) {
        return b.SUCCESS;
    }
}
