// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder, under their shrunk names.
package com.google.firebase.b;

public class f {

    private final boolean developerMode;

    private f(boolean developerMode) {
        this.developerMode = developerMode;
    }

    // isDeveloperModeEnabled
    public boolean a() {
        return developerMode;
    }

    public static class a_2 {

        private boolean developerMode = false;

        public a_2 a(boolean developerMode) {
            this.developerMode = developerMode;
            return this;
        }

        public f a() {
            return new f(developerMode);
        }
    }
}
