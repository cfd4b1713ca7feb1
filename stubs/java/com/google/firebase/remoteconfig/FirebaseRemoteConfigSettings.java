/* Part of the Firebase Remote Config stand-in (see FirebaseRemoteConfig): its settings, built with developer mode off. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /**
     * Fixed false here; Firebase's Builder can turn developer mode on.
     */
    public boolean isDeveloperModeEnabled() {
        return false;
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
