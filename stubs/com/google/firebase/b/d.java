// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo.
package com.google.firebase.b;

public class d {

    private final f settings;

    d(f settings) {
        this.settings = settings;
    }

    // getConfigSettings
    public f a() {
        return settings;
    }
}
